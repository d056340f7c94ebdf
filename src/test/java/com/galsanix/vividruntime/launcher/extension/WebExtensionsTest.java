/*
 * Drives two engine extensions the way the engine calls them: MyAvatar's web view calls and its
 * page bridge, and MyBilling's purchase page. Each test gets its extension from the engine that
 * the EngineHost base starts. The avatar test creates web view slot 0, loads a page and finds the
 * visible WebView inside view 7 of GameViewManager. It then calls the bridge registered on that
 * WebView and reads the engine calls it produced from ShadowRuntime.calls. The billing test runs
 * each purchase through async, catches the opened page with billingPage, and feeds a result back
 * before awaiting the purchase's return code.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.BillingActivity;
import com.galsanix.vividruntime.launcher.GameViewManager;
import com.galsanix.vividruntime.launcher.WebViewContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.concurrent.FutureTask;

import stubs.engine.ShadowRuntime;

/** Avatar web views and their bridge, the billing page (unpaid unless the page says so). */
@RunWith(RobolectricTestRunner.class)
public class WebExtensionsTest extends EngineHost {
    @Test
    public void avatarPageBridgeReachesTheEngine() throws Exception {
        MyAvatar avatar = ext(start(""), MyAvatar.class);
        // Before webviewCreate, slot 0 does not exist and setting its visibility is expected to
        // answer -2; after creation the same call answers 0.
        assertEquals(-2, avatar.webViewSetVisibility(0, 1));
        assertEquals(0, avatar.webviewCreate(0));
        avatar.webViewLoadUrl(0, "file:///android_asset/avatar.html");
        assertEquals(0, avatar.webViewSetVisibility(0, 1));
        avatar.webViewAddJavascriptInterface(0, "ggee");
        idle();
        WebView web = null;
        WebViewContainer slots = (WebViewContainer) GameViewManager.getInstance().getView(7);
        // Only visible WebView children are considered, and the last one found wins, so a web view
        // left hidden would not be picked up here.
        for (int i = 0; i < slots.getChildCount(); i++) {
            if (slots.getChildAt(i) instanceof WebView && slots.getChildAt(i).getVisibility() == android.view.View.VISIBLE) {
                web = (WebView) slots.getChildAt(i);
            }
        }
        assertEquals("file:///android_asset/avatar.html", shadowOf(web).getLastLoadedUrl());
        // The object registered under the name given above is cast to AvatarJSObj and called
        // directly, as page script would call it.
        AvatarJSObj bridge = (AvatarJSObj) shadowOf(web).getJavascriptInterface("ggee");
        bridge.proxy("tabTouched", "news");
        assertTrue(ShadowRuntime.calls.toString(), ShadowRuntime.calls.contains("AvatarJavaScript 0 tabTouched news"));
        // With the list cleared, the same tabTouched call repeated is expected to forward nothing
        // to the engine.
        ShadowRuntime.calls.clear();
        bridge.proxy("tabTouched", "news");
        assertTrue(ShadowRuntime.calls.isEmpty());
        // avatar_storeLaunch with an id is expected to end with the host activity finishing.
        bridge.avatar_storeLaunch("77");
        idle();
        assertTrue(controller.get().isFinishing());
    }

    /**
     * Waits through until for the activity under test to start an activity for result, then
     * returns that record; the one-element array carries the value out of the lambda, which may
     * only capture effectively final locals.
     */
    static IntentForResult billingPage(FutureTask<Integer> start) throws InterruptedException {
        IntentForResult[] page = new IntentForResult[1];
        until(() -> (page[0] = shadowOf(controller.get()).getNextStartedActivityForResult()) != null);
        return page[0];
    }

    @Test
    public void billingPageResultCodes() throws Exception {
        MyBilling billing = ext(start("", "cookie_url", GgeeExtensionTest.COOKIE_URL), MyBilling.class);
        // Type 2 is expected to return -17 straight away, so it is called directly rather than
        // through async.
        assertEquals(-17, billing.start(2, "token", "p1"));
        FutureTask<Integer> start = async(() -> billing.start(0, "token", "p1"));
        IntentForResult page = billingPage(start);
        // The page is started with request code 65538; type 0 sends the coin purchase top URL, and
        // type 1 (below) sends the item confirm URL, each with the payment id.
        assertEquals(65538, page.requestCode);
        assertEquals(BillingActivity.class.getName(), page.intent.getComponent().getClassName());
        assertEquals("https://g-ap.platform.example/app/1.0.0/view/coin/purchaseTop.html", page.intent.getStringExtra("billing_url"));
        assertEquals("p1", page.intent.getStringExtra("payment_id"));
        // While the first page is still open, another start is expected to return -8 at once.
        assertEquals(-8, billing.start(0, "token", "p2"));
        // A cancelled page result makes the waiting start return -29.
        shadowOf(controller.get()).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        assertEquals(-29, (int) await(start));

        start = async(() -> billing.start(1, "token", "p3"));
        page = billingPage(start);
        assertEquals("https://g-store.platform.example/game/1.0.0/view/item/purchaseConfirm.html", page.intent.getStringExtra("billing_url"));
        // RESULT_OK with status 0 and the matching payment id gives 0; the next case shows that
        // status 1 gives -1.
        shadowOf(controller.get()).receiveResult(page.intent, Activity.RESULT_OK, new Intent().putExtra("status", 0).putExtra("paymentid", "p3"));
        assertEquals(0, (int) await(start));

        start = async(() -> billing.start(1, "token", "p4"));
        shadowOf(controller.get()).receiveResult(billingPage(start).intent, Activity.RESULT_OK, new Intent().putExtra("status", 1));
        assertEquals(-1, (int) await(start));
    }
}
