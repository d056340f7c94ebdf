/*
 * Drives MyGgee, the ad extension the launcher hands the engine, through three ad kinds: an offer
 * wall opened as AdWallActivity, a banner placed over the game view, and placement content passed
 * to s. Each test gets a fresh Launcher run from start, picks a kind with adViewSetType, tunes it
 * with adViewSetValues and shows it with adViewSetVisibility. It then idles the main looper so the
 * UI work those calls post has run before it checks. Return codes are compared exactly, and the
 * same adViewSetValues call is refused or accepted depending on the kind chosen before it.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.IdRes;
import com.norratro.adview.adwall.AdWallActivity;
import com.playhaven.src.publishersdk.content.s;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offer wall, the banner and PlayHaven content, driven by the engine through MyGgee. */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest extends EngineHost {
    @Test
    public void offerWallListsAndAcceptsFlurryOffers() throws Exception {
        // start adds extras two at a time, so this pair puts cookie_url on the Launcher intent
        // next to the appid 1234 that start always sets.
        MyGgee ggee = ext(start("", "cookie_url", GgeeExtensionTest.COOKIE_URL), MyGgee.class);
        assertEquals(0, ggee.adViewSetType(2));
        assertEquals(0, ggee.adViewSetVisibility(1));
        // The wall is started from work posted to the main looper, so it only shows up in
        // getNextStartedActivity after idling; start has already cleared the activities started
        // during launch.
        idle();
        Intent wall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdWallActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals("1234", wall.getStringExtra("appid"));

        com.flurry.android.b.addOffer(new com.flurry.android.g(42L, "Puzzle", "Install and play", 100, null));
        // The wall is built from the very intent the extension started, so it sees the same appid
        // extra.
        AdWallActivity activity = Robolectric.buildActivity(AdWallActivity.class, wall).setup().get();
        ListView list = (ListView) activity.findViewById(IdRes.listView);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        // The offer was made with 100, but both the row and the accepted record read 60, so the
        // payout shown is not the raw offer value.
        assertEquals("Get 60 G-Coins!", ((TextView) row.findViewById(IdRes.itemPayout)).getText().toString());
        // Clicking the row accepts the offer, and the first entry of accepted holds the parameters
        // sent for it.
        list.performItemClick(row, 0, 0);
        java.util.Map<String, String> accepted = com.flurry.android.b.accepted.get(0);
        assertEquals("42", accepted.get("id"));
        assertEquals("60", accepted.get("amount"));
        assertEquals("1234", accepted.get("pub1"));
        // Only the length of pub4 is pinned, not its content.
        assertEquals(40, accepted.get("pub4").length());
    }

    @Test
    public void offerWallWithoutOffersSaysSo() throws Exception {
        AdWallActivity activity = Robolectric.buildActivity(AdWallActivity.class,
                new Intent().putExtra("appid", "1234")).setup().get();
        // The activity is built without the engine, and with no offers added onAdUpdated switches
        // the status text to noAdsMessage.
        activity.onAdUpdated();
        assertEquals(RuntimeEnvironment.getApplication().getString(com.galsanix.vividruntime.launcher.StringIds.noAdsMessage),
                ((TextView) activity.findViewById(IdRes.statusMessage)).getText().toString());
    }

    @Test
    public void bannerShowsWhereTheEngineAnchorsIt() throws Exception {
        MyGgee ggee = ext(start(""), MyGgee.class); // the game view's banner, handed on by the launcher
        // Kind 5 is refused with -2, while kinds 1 and 3 are accepted.
        assertEquals(-2, ggee.adViewSetType(5));
        assertEquals(0, ggee.adViewSetType(1));
        // Under kind 1 the pair (0x3100, 0x30) gets -2 and (0x3100, 0x09) gets -5, yet after kind
        // 3 the first pair returns 0.
        assertEquals(-2, ggee.adViewSetValues(0x3100, 0x10 | 0x20));
        assertEquals(-5, ggee.adViewSetValues(0x3100, 0x01 | 0x08));
        assertEquals(0, ggee.adViewSetType(3));
        assertEquals(0, ggee.adViewSetValues(0x3100, 0x10 | 0x20));
        // A flags value of -1 is refused with -5 even under kind 3.
        assertEquals(-5, ggee.adViewSetValues(0x3300, -1));
        int[] rect = new int[4];
        assertEquals(0, ggee.adViewGetBannerRect(rect));
        int w = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        // rect[0] is the left edge and rect[2], rect[3] the width and height; a 480-pixel-wide
        // screen gives (480 - 300) / 2 = 90 for the edge, within 1.
        assertEquals((w - 300) / 2, rect[0], 1);
        assertEquals(300, rect[2]);
        assertEquals(250, rect[3]);
        // Visibility still reads 0 right after showing is requested, and it only becomes 1 once
        // idle has run the posted work.
        assertEquals(0, ggee.adViewGetVisibility());
        assertEquals(0, ggee.adViewSetVisibility(1));
        idle();
        assertEquals(1, ggee.adViewGetVisibility());
    }

    @Test
    public void playHavenShowsThePlacementsContent() throws Exception {
        MyGgee ggee = ext(start(""), MyGgee.class);
        assertEquals(0, ggee.adViewSetType(4));
        // The pair (1, 1) is refused with -2 under kind 4, while (13312, 3) is accepted.
        assertEquals(-2, ggee.adViewSetValues(1, 1));
        assertEquals(0, ggee.adViewSetValues(13312, 3));
        assertEquals(0, ggee.adViewSetVisibility(1));
        // The last entry shown, GGEE_3, carries the 3 passed as the second value.
        assertEquals("GGEE_3", s.shown.get(s.shown.size() - 1));
        // After close, showing again passes the content to s a second time, so shown then holds
        // two entries.
        s.close();
        assertEquals(0, ggee.adViewSetVisibility(1));
        assertEquals(2, s.shown.size());
    }
}
