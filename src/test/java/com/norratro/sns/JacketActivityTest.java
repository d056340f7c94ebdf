/*
 * Robolectric tests that start JacketActivity with an intent carrying an app id, a cookie base
 * URL, a title and an extra POST fragment, then drive its web view's "vividruntime" bridge and the
 * back key and check how the activity finishes. The web view is the first child of webViewLayout
 * and, through the @Config, has PostRecordingWebView as its shadow, so the first POST can be read
 * back. Bridge calls leave their work on the main looper, so each test idles it before checking
 * the finishing state, result code and result intent. The result codes are compared as raw
 * numbers.
 */
package com.norratro.sns;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.galsanix.vividruntime.launcher.IdRes;
import com.norratro.config.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/** The social portal screen as the launcher's Jacket starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class JacketActivityTest {

    private JacketActivity start() {
        // The jacket_add_post value is appended to the POST body: the first test expects the body
        // to end with "&targetPageCode=AMLAUNCH".
        Intent intent = new Intent().putExtra("appid", "app1").putExtra("cookie_url", "https://g-jacket.platform.example/")
                .putExtra("title", "Game").putExtra("jacket_add_post", "targetPageCode=AMLAUNCH");
        // setup() runs the whole lifecycle through resume and visible, so the first POST has been
        // made by the time start returns.
        return Robolectric.buildActivity(JacketActivity.class, intent).setup().get();
    }

    private static GameMenuWebView webView(Activity a) {
        // The web view is assumed to be the layout's only or first child.
        return (GameMenuWebView) ((ViewGroup) a.findViewById(IdRes.webViewLayout)).getChildAt(0);
    }

    private static JacketView.JI bridge(Activity a) {
        return (JacketView.JI) shadowOf(webView(a)).getJavascriptInterface("vividruntime");
    }

    @Test
    public void postsToSocialRedirectAndReturnsStorePage() {
        JacketActivity a = start();
        PostRecordingWebView web = Shadow.extract(webView(a));
        assertEquals(ApiUrls.getSocialRedirectUrl(), web.postedUrl);
        // The body is passed as the assertion message so a failure prints it. It must start with
        // the app id, vh=1 and then the package name.
        assertTrue(web.postedData, web.postedData.startsWith("applicationId=app1&vh=1&packageName="));
        assertTrue(web.postedData, web.postedData.endsWith("&targetPageCode=AMLAUNCH"));

        bridge(a).jacket_storeLaunch("app2");
        // storeLaunch does its work through the main looper, so nothing has finished before this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(131075, shadowOf(a).getResultCode());
        assertEquals("app2", shadowOf(a).getResultIntent().getStringExtra("appid"));
    }

    @Test
    public void directPlayCarriesLaunchParametersOnceAndSameGameOnlyCloses() {
        JacketActivity a = start();
        // The parameter is split on the space into {"stage", "3"}, used once for the next launch,
        // then cleared, as the getParameters null check shows.
        bridge(a).jacket_setLaunchParameter("stage 3");
        bridge(a).jacket_launchGameByID("app2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(131078, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("app2", result.getStringExtra("appid"));
        assertEquals("direct", result.getStringExtra("playtype"));
        assertArrayEquals(new String[] {"stage", "3"}, result.getStringArrayExtra("arguments"));
        assertNull(a.jacketMenu.getParameters());

        // A fresh activity whose own app id is app1 is asked to launch app1: it only finishes,
        // with RESULT_CANCELED.
        JacketActivity same = start();
        bridge(same).jacket_launchGameByID("app1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(same.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());
    }

    @Test
    public void backWithoutHistoryFinishes() {
        JacketActivity a = start();
        // Both the down and the up event are sent. With no page history in the web view, back
        // finishes the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
