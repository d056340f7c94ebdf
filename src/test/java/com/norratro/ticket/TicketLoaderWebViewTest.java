/*
 * Drives the TicketLoader activity under Robolectric with PostRecordingWebView shadowing the web
 * view, so each page load is captured as a URL and a post body instead of going out. start builds
 * and sets up the activity and takes the TicketLoaderWebView from its container view. page reads
 * what the shadow recorded, and call invokes a method of the page's "vividruntime" bridge by
 * reflection, then drains the main looper. The tests check the sign-in post, the trial time-out
 * page online and offline, and the work behind each bridge call.
 */
package com.norratro.ticket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.norratro.config.ServiceProvider;
import com.norratro.sns.PostRecordingWebView;
import com.norratro.vividruntime.gg_893.R;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The ticket page of the start screen and its "vividruntime" bridge, as the page calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class TicketLoaderWebViewTest {
    /**
     * Replaced on every start call, so a test that starts twice sees only the newest activity and
     * web view.
     */
    private TicketLoader loader;
    private TicketLoaderWebView web;

    @Before
    public void sdCard() {
        // Runs before each test, so the activity already sees mounted storage when it starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void start(Intent intent) {
        loader = Robolectric.buildActivity(TicketLoader.class, intent).setup().get();
        // The web view is the first child of the container with id ggee_ticket_webview; the cast
        // fails if another view is put first.
        web = (TicketLoaderWebView) ((ViewGroup) loader.findViewById(R.id.ggee_ticket_webview)).getChildAt(0);
    }

    private PostRecordingWebView page() {
        return Shadow.extract(web);
    }

    /**
     * Takes the first public bridge method whose name and parameter count match; the arguments are
     * passed as they are, so their runtime types must fit the method or invoke throws.
     */
    private Object call(String name, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("vividruntime");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                Object result = m.invoke(bridge, args);
                // Bridge work posted to the main thread, such as a new page load, runs here,
                // before the caller asserts on it.
                shadowOf(Looper.getMainLooper()).idle();
                return result;
            }
        }
        // Fails loudly on an unknown name instead of returning null, which a test could mistake
        // for a real result.
        throw new AssertionError("no bridge call " + name);
    }

    @Test
    public void loginPageIsPostedWithTheDeviceData() {
        start(new Intent(Intent.ACTION_MAIN));
        assertEquals(ServiceProvider.getInstance().getLoginUrl(), page().postedUrl);
        // The post body is the assertion message, so a failure prints what was actually sent.
        assertTrue(page().postedData, page().postedData.contains("&applicationId=893&imsi="));
        assertTrue(page().postedData.contains("&imei="));
    }

    @Test
    public void timeoutShowsTheTrialOverPageOrOfflineTheLocalOne() throws Exception {
        start(new Intent(Intent.ACTION_MAIN).putExtra("timeout", true));
        assertEquals(ServiceProvider.getInstance().getServerAddress() + "view/ticket/trialOvertime.html", page().postedUrl);

        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device looks offline, so the second start must choose the
        // bundled asset page.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(new Intent(Intent.ACTION_MAIN).putExtra("timeout", true));
        assertEquals("file:///android_asset/ggee/webview/en/view/error_freetoplay.html", page().postedUrl);
        // Opening the asset proves the page the loader points at is really packaged; open throws
        // IOException if it is not.
        loader.getAssets().open("ggee/webview/en/view/error_freetoplay.html").close();
    }

    @Test
    public void bridgeCallsDoTheirWork() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        // The user's e-mail is kept for the next sign-in's post data.
        call("ticket_updateUserInfo", "1", "me@example.com");
        // Restarting makes the loader build its sign-in post again, now with the e-mail the bridge
        // stored.
        start(new Intent(Intent.ACTION_MAIN));
        assertTrue(page().postedData, page().postedData.contains("email=me"));

        call("ticket_accountSetting");
        assertEquals(ServiceProvider.getInstance().getAccountUrl(), page().postedUrl);
        call("ticket_showGameMenu");
        assertEquals("file:///android_asset/ggee/webview/en/view/menu.html", page().postedUrl);

        call("ticket_launchBrowser", "https://portal.example/help");
        Intent browser = shadowOf(loader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://portal.example/help", browser.getDataString());

        call("ticket_showGamecenterWeb");
        // The provider gives a space-separated string; token 1 is the class name the started
        // activity's component must carry.
        String[] center = ServiceProvider.getInstance().getFindMoreGamePackage().split(" ");
        assertEquals(center[1], shadowOf(loader).getNextStartedActivity().getComponent().getClassName());

        // The error code the game data manager reports (as its download watcher does) is the page's last error.
        ((CallbackListener) ReflectionHelpers.getField(web.menuCallback, "callback")).onErrorCode(0x1f);
        // 0x1f boxes to Integer 31 for assertEquals(Object, Object), so the bridge must return an
        // Integer equal to 31.
        assertEquals(0x1f, call("ticket_getDownloadApplicationGetLastErrorCode"));
        // An empty string, not null, is expected when no token is held.
        assertEquals("", call("ticket_getDeviceTokenForPayPal"));

        call("ticket_finish");
        // isFinishing turns true once the bridge has called finish on the activity.
        assertTrue(loader.isFinishing());
    }
}
