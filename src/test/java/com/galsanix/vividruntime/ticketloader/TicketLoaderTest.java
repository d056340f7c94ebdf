/*
 * Tests TicketLoader started by a launcher intent under Robolectric, with GameDataStub serving
 * requests and mounted storage plus the licence permission set in setUp. Each test builds the
 * activity through start, which runs its lifecycle setup and then a second of looper time. It then
 * reads what the activity shows: the URL posted to the web view inside R.id.ggee_ticket_webview,
 * the latest dialog's text through dialogText, or the intents and services it started. signIn and
 * install set up the signed-in and installed-game states beforehand. The last test calls the
 * page's vividruntime bridge by reflection.
 */
package com.galsanix.vividruntime.ticketloader;

import static com.norratro.ticket.rpkdata.GameDataRPKTest.dialogText;
import static com.norratro.ticket.rpkdata.GameDataRPKTest.install;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.Launcher;
import com.norratro.sns.PostRecordingWebView;
import com.norratro.ticket.util.TicketShortcutUtil;
import com.norratro.vividruntime.gg_893.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.GameDataStub;
import stubs.StubServer;

/** The start screen, started as the launcher starts it; the ticket page's calls into the game data. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class TicketLoaderTest {
    Application app;

    @Before
    public void setUp() {
        GameDataStub.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        // The licence check started on the way to the game data runs with this permission granted.
        shadowOf(app).grantPermissions("com.android.vending.CHECK_LICENSE");
    }

    /**
     * Advances looper time and real time in 100 ms steps; a remainder under 100 is dropped, so
     * run(250) covers 200 ms and run(50) covers nothing.
     */
    static void run(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    TicketLoader start(Intent intent) throws Exception {
        // setup drives create, start, resume and making the activity visible before the one-second
        // wait.
        TicketLoader a = Robolectric.buildActivity(TicketLoader.class, intent).setup().get();
        run(1000);
        return a;
    }

    static Intent launcher() {
        // The same action, category and new-task flag that a home screen uses to launch an app.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    static WebView webView(TicketLoader a) {
        // The web view is the first child of the container with that id, not the container itself.
        return (WebView) ((ViewGroup) a.findViewById(R.id.ggee_ticket_webview)).getChildAt(0);
    }

    static String page(TicketLoader a) {
        // Reads the shadow's postedUrl only, with no fallback to the last loaded URL as StartApp
        // has.
        return ((PostRecordingWebView) org.robolectric.shadow.api.Shadow.extract(webView(a))).postedUrl;
    }

    /** What the sign-in page leaves behind: the portal's session cookie. */
    static void signIn() {
        // The session cookie goes on TicketLoader.cookieUrl; the old-address test below sets it
        // elsewhere instead.
        CookieManager.getInstance().setCookie(TicketLoader.cookieUrl, "ryoma_app_store_session_key=s1");
    }

    @Test
    public void startShowsTheSignInPageAfterPreparingItsFolders() throws Exception {
        TicketLoader a = start(launcher());
        // With no session cookie, the posted page is the sign-in page.
        assertTrue(page(a).endsWith("/app/gs/1.0.0/view/ticket/signIn.html"));
        String root = TicketShortcutUtil.getRootDir(a);
        assertTrue(new File(root, "data").isDirectory());
        assertTrue(new File(root, ".nomedia").isFile());
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        // Item 5 of the options menu is titled Licenses, and selecting it is expected to show an
        // alert dialog.
        assertEquals("Licenses", menu.findItem(5).getTitle().toString());
        a.onOptionsItemSelected(menu.findItem(5));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Back is sent as a down event then an up event while the dialog is open, and the activity
        // is expected to finish.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void noStorageShowsNothingButItsDialog() throws Exception {
        // With storage removed, no web view container is added and only the no-sdcard dialog
        // shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        TicketLoader a = start(launcher());
        assertNull(a.findViewById(R.id.ggee_ticket_webview));
        assertEquals(a.getString(R.string.ggee_Main_no_sdcard_dlg_msg), dialogText());
    }

    @Test
    public void signedInWithoutGameDataAsksForItsInfoAndTheLicenceCheckRefuses() throws Exception {
        signIn();
        TicketLoader a = start(launcher());
        // Two more seconds give the application.getInfo request and the licence check time to
        // answer.
        run(2000);
        StubServer.Request info = StubServer.lastRequest("/api/application.getInfo");
        assertEquals("893", info.param("applicationId"));
        assertEquals(a.getString(R.string.ggee_ticket_apk_error), dialogText());
        // Pressing the positive button finishes the activity and starts an ACTION_VIEW intent
        // whose data ends with the app's own package name.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
        assertTrue(a.isFinishing());
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getData().toString().endsWith(a.getPackageName()));
    }

    @Test
    public void signedInOnTheOldAddressWithGameDataOpensTheGameMenuAndItsUpdateCheck() throws Exception {
        // The cookie is set only on the first old cookie address; the start screen is expected to
        // pick it up there, store it encrypted under local_lsik and open the game menu.
        String old = com.norratro.config.ServiceProvider.getInstance().getOldCookieUrls()[0];
        CookieManager.getInstance().setCookie(old, "ryoma_app_store_session_key=s2");
        install(app, "2");
        TicketLoader a = start(launcher());
        assertNotNull(a.gameMenu);
        assertEquals("ryoma_app_store_session_key=s2",
                com.norratro.utils.android.PrefsStore.getDecrypted(a, "local_lsik", "nvme0oda4tyu3gjs"));
        // Starting with game data installed also starts the update check service, with app id 893
        // and the update flag key as extras.
        Intent check = shadowOf(a).getNextStartedService();
        assertEquals("com.norratro.ticket.rpkdata.GameDataRPKUpdateCheckService", check.getComponent().getClassName());
        assertEquals("893", check.getStringExtra("appid"));
        assertEquals("update_flg", check.getStringExtra("key_update_flg"));
    }

    @Test
    public void pushIntentBeforeTheGameMenuLeavesTheSignInPage() throws Exception {
        // Game data installed without a session cookie leaves the sign-in page up and no game
        // menu.
        install(app, "1");
        TicketLoader a = start(launcher());
        assertNull(a.gameMenu);
        // An opensns push intent that arrives before the game menu exists must not move the page
        // away from sign-in.
        a.onNewIntent(new Intent().putExtra("opensns", "targetPageCode=MYPAGE"));
        assertTrue(page(a).endsWith("/app/gs/1.0.0/view/ticket/signIn.html"));
    }

    @Test
    public void ticketPageCallsReachTheGameData() throws Exception {
        install(app, "1");
        TicketLoader a = start(launcher());
        // The bridge registered as vividruntime is called by reflection; setAccessible lets the
        // call through even if its class is not public, and any failure fails the test.
        Object js = shadowOf(webView(a)).getJavascriptInterface("vividruntime");
        java.util.function.Consumer<String> call = name -> {
            try {
                java.lang.reflect.Method m = js.getClass().getMethod(name);
                m.setAccessible(true);
                m.invoke(js);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
        // ticket_versionCheck sends the installed versionCode 1 to getUpdateInfo, asks getInfo for
        // app 893, and ends at the apk error dialog.
        call.accept("ticket_versionCheck");
        run(2000);
        assertEquals("1", StubServer.lastRequest("/ticket/application.getUpdateInfo").param("versionCode"));
        assertEquals("893", StubServer.lastRequest("/api/application.getInfo").param("applicationId"));
        assertEquals(a.getString(R.string.ggee_ticket_apk_error), dialogText());
        // reset clears the recorded dialogs, so the next dialogText reads only dialogs shown after
        // this point.
        ShadowAlertDialog.reset();

        call.accept("ticket_reTrialApp");
        // ticket_reTrialApp starts Launcher with playtype ticketloader and app id 893.
        Intent game = shadowOf(a).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), game.getComponent().getClassName());
        assertEquals("ticketloader", game.getStringExtra("playtype"));
        assertEquals("893", game.getStringExtra("appid"));

        call.accept("ticket_deleteGame");
        run(200);
        assertEquals(a.getString(R.string.ggee_ticket_rpk_delete_confirm), dialogText());
        // Confirming the delete removes the 893 folder under the ticket root and then shows the
        // uninstall-complete dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(1000);
        assertFalse(new File(TicketShortcutUtil.getRootDir(a), "893").exists());
        assertEquals(a.getString(R.string.ggee_ticket_rpk_uninstall_complete), dialogText());
    }
}
