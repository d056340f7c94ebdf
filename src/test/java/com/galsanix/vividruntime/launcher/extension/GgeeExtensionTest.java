/*
 * Starts Launcher with different config.xml requirement tags and launch extras, then checks
 * MyGgee's answers against them. Common values echo the build, version and app id written by
 * EngineHost.start. The user number, once fetched, stays the same after cookies are cleared and is
 * also what MyBilling reports. Jacket and purchase calls start activities for result, and purchase
 * blocks its engine thread until the shop's result arrives. Progress bar and surface calls are
 * checked through their layout rules and through the configuration change recorded by
 * ShadowRuntime.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.RelativeLayout;

import com.norratro.purchase.ItemListActivity;
import com.norratro.purchase.PurchaseHelper;
import com.norratro.sns.JacketActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.FutureTask;

import stubs.UserStub;
import stubs.engine.ShadowRuntime;

/** MyGgee's common, jacket, purchase and surface calls. */
@RunWith(RobolectricTestRunner.class)
public class GgeeExtensionTest extends EngineHost {
    /**
     * Session cookies are set for this URL, and the same tests pass it as the cookie_url extra.
     */
    static final String COOKIE_URL = "https://g-ap.platform.example/app/1.0.0/view/";

    @Test
    public void commonValuesComeFromTheGamesConfig() throws Exception {
        MyGgee ggee = ext(start("<platformversion>0</platformversion>"), MyGgee.class);
        // start writes build="7" and version="1.2" into app 1234's config.xml, and these calls
        // return them as strings.
        assertEquals("7", ggee.commonGetAppBuildNumber());
        assertEquals("1.2", ggee.commonGetAppVersion());
        assertEquals("1234", ggee.commonGetAppId());
        assertEquals("https://g-store.platform.example/", ggee.networkGetUri(2, 1));
        // With platformversion 0 in the config, this returns 1.
        assertEquals(1, ggee.commonIsSLESCompatibility());
    }

    @Test
    public void userNumberIsFetchedOnceForTheSession() throws Exception {
        UserStub.start();
        CookieManager.getInstance().setCookie(COOKIE_URL, "ryoma_app_store_session_key=user-a");
        MyGgee ggee = ext(start("", "cookie_url", COOKIE_URL), MyGgee.class);
        // The lookup goes through call, so it runs off the main thread while the main looper keeps
        // running.
        String number = call(ggee::commonGetUserNumber);
        assertTrue(number, number.matches("100000[0-9]+"));
        // With the cookies gone, a second call still returns the first number.
        CookieManager.getInstance().removeAllCookie();
        assertEquals(number, call(ggee::commonGetUserNumber));
        assertEquals(number, call(ext(start(""), MyBilling.class)::getUserId));
    }

    @Test
    public void jacketPageRequestOpensTheSocialScreen() throws Exception {
        CookieManager.getInstance().setCookie(COOKIE_URL, "ryoma_app_store_session_key=user-b");
        MyGgee ggee = ext(start("", "cookie_url", COOKIE_URL), MyGgee.class);
        assertEquals(-5, ggee.GgeeJacketRequestNavigateTo(1, "not json"));
        assertEquals(0, ggee.GgeeJacketRequestNavigateTo(1, "{\"userNo\":\"55\"}"));
        ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(65539, started.requestCode);
        assertEquals(JacketActivity.class.getName(), started.intent.getComponent().getClassName());
        // The userNo from the JSON is appended to a fixed page code: {"userNo":"55"} gives
        // "targetPageCode=MINIMAIL&userNo=55".
        assertEquals("targetPageCode=MINIMAIL&userNo=55", started.intent.getStringExtra("jacket_add_post"));
    }

    @Test
    public void purchasesNeedTheGamesInAppBillingRequirement() throws Exception {
        MyGgee ggee = ext(start(""), MyGgee.class);
        // Without an inappbilling tag in config.xml, both purchase calls return -8.
        assertEquals(-8, ggee.purchaseStart("1234", "token"));
        assertEquals(-8, ggee.purchaseisPurchased("1234", "item1"));
    }

    @Test
    public void purchaseOpensTheItemShopAndReturnsItsAnswer() throws Exception {
        MyGgee ggee = ext(start("<inappbilling>1</inappbilling>"), MyGgee.class);
        // purchaseStart blocks until the shop activity answers, so it runs on its own thread.
        FutureTask<Integer> buy = async(() -> ggee.purchaseStart("token", ROOT));
        ShadowActivity.IntentForResult shop = MediaExtensionsTest.opened();
        assertEquals(65542, shop.requestCode);
        assertEquals(ItemListActivity.class.getName(), shop.intent.getComponent().getClassName());
        PurchaseHelper.setResultCanceled();
        shadowOf(controller.get()).receiveResult(shop.intent, Activity.RESULT_CANCELED, null);
        // A cancelled shop result makes purchaseStart return -9.
        assertEquals(-9, (int) await(buy));
    }

    @Test
    public void progressBarGoesWhereTheEngineAsks() throws Exception {
        MyGgee ggee = ext(start(""), MyGgee.class);
        assertEquals(0, ggee.commonSetValues(0x00001000, 0x09));
        // The layout params are read only after idle has run the work queued on the main looper.
        idle();
        int[] rules = ((RelativeLayout.LayoutParams) MyGgee.progressBar.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }

    @Test
    public void surfaceSizeReachesTheEngine() throws Exception {
        MyGgee ggee = ext(start(""), MyGgee.class);
        // Only some value pairs are accepted: (7, 0) returns -2 while the pair below returns 0.
        assertEquals(-2, ggee.surfaceSetValues(7, 0));
        assertEquals(0, ggee.surfaceSetValues(0x00021000, 0xFF00FF00));
        assertEquals(0, (int) call(() -> ggee.surfaceSetFixedSize(240, 320)));
        // start cleared ShadowRuntime.calls, so this entry can only come from calls made in this
        // test.
        assertTrue(ShadowRuntime.calls.toString(), ShadowRuntime.calls.contains("configurationChanged 240 320"));
    }
}
