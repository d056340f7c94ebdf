/*
 * Tests the URL routing rules of the social game web view and the menu web view, and GameWebHost's
 * referer POST and offline fallback. Each view is given a main-looper Handler that turns every
 * message into a "what obj" string in sent; messages() idles the looper and returns them in order,
 * with the what values compared as raw numbers. In the cases checked, a true answer from
 * checkLoadingUrl or shouldOverrideUrlLoading goes with a message or a started intent, and a false
 * answer goes with neither.
 */
package com.norratro.sns;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norratro.config.ApiUrls;
import com.norratro.vividruntime.gg_893.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/** The URL rules that decide what the game views load themselves and what they hand on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class WebViewRulesTest {
    /**
     * JUnit builds a new test object for every test, so each test gets a freshly set-up activity
     * and an empty sent list.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final List<String> sent = new ArrayList<>();
    /**
     * The handler runs on the paused main looper, so nothing reaches sent until messages() idles
     * it.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            // An entry reads like "2 app2": the message code, a space, then the object's string
            // form.
            sent.add(m.what + " " + m.obj);
        }
    };

    List<String> messages() {
        shadowOf(Looper.getMainLooper()).idle();
        return sent;
    }

    @Test
    public void socialGameViewSwitchesToJacketAndLaunchesOtherGames() {
        SocialGameWebView game = new SocialGameWebView(activity);
        // The app id matters: a game page for app1 stays in the view, and one for app2 is handed
        // on.
        game.set(handler, "app1", "portrait", "https://g-jacket.platform.example/", null, "Game");
        String jacket = "https://g-jacket.platform.example/jacket/1.0.0/view/jacket/news.html";
        assertTrue(game.checkLoadingUrl(jacket));
        // Another game's page is handed on with two messages: the full URL, then "2 app2" with the
        // app id taken from the path.
        assertTrue(game.checkLoadingUrl("https://pf.platform.example/app2?from=ad"));
        // The view's own app, even over http and with a query string, is loaded in place and sends
        // nothing.
        assertFalse(game.checkLoadingUrl("http://pf.platform.example/app1?page=2"));
        assertFalse(game.checkLoadingUrl("https://example.org/"));
        // The list is compared in order, so the two messages from the app2 page must follow the
        // jacket message.
        assertEquals(List.of("393217 " + jacket, "327684 https://pf.platform.example/app2?from=ad", "2 app2"), messages());
    }

    @Test
    public void menuViewHandsOnSocialGamePagesAndOtherSchemes() {
        GameMenuWebView menu = new GameMenuWebView(activity);
        menu.setup(handler, "app1", "portrait", "https://g-jacket.platform.example/", null, "Game");
        android.webkit.WebViewClient client = shadowOf(menu).getWebViewClient();
        // In the menu view, the social game page for app1 is handed on as a message, not loaded.
        assertTrue(client.shouldOverrideUrlLoading(menu, "https://pf.platform.example/app1"));
        assertFalse(client.shouldOverrideUrlLoading(menu, "https://g-jacket.platform.example/jacket/top"));
        // A market: URL sends no message; it starts an ACTION_VIEW activity with the URL as its
        // data.
        assertTrue(client.shouldOverrideUrlLoading(menu, "market://details?id=org.example"));
        assertEquals(List.of("393217 https://pf.platform.example/app1"), messages());
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=org.example", market.getDataString());
    }

    @Test
    public void refererAndOfflinePage() throws Exception {
        activity.setContentView(R.layout.ggee_layout_game_menu);
        GameWebHostTest.Host host = new GameWebHostTest.Host();
        // The drawer layout makes viewStrategy a GameMenu, whose webView records the posts.
        host.startGameWithMenu(activity, "app1", "https://g-jacket.platform.example/", "Game", "1.2", false, R.layout.ggee_layout_game_menu);
        PostRecordingWebView web = Shadow.extract(((GameMenu) host.viewStrategy).webView);
        // The fragment is posted to the social redirect URL with "&refererPageCode=1" added after
        // it.
        host.loadUrlWithReferer("targetPageCode=HELP");
        assertEquals(ApiUrls.getSocialRedirectUrl(), web.postedUrl);
        assertTrue(web.postedData.endsWith("&targetPageCode=HELP&refererPageCode=1"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the host counts as offline, so loadUrlOrOffline sends the bundled
        // error page instead of the URL asked for.
        shadowOf(cm).setActiveNetworkInfo(null);
        host.loadUrlOrOffline("https://g-jacket.platform.example/jacket/top");
        assertEquals("file:///android_asset/ggee/jacket/en/view/error_social.html", web.postedUrl);
        // open throws if the asset is not packaged, so this line checks that the error page
        // exists.
        activity.getAssets().open("ggee/jacket/en/view/error_social.html").close();
        // This test has no @After of its own, so it waits for the splash of the menu it opened
        // itself.
        GameWebHostTest.awaitSplash(activity);
    }
}
