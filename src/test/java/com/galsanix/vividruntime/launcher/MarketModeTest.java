/*
 * Runs the market launcher's startup check against MarketServerStub under Robolectric, and checks
 * what it cleans up, which requests it sends and what it shows the user. Each test gets a fresh
 * activity and primes LaunchConfig's singleton from an empty Intent through a private reader. It
 * then builds a manager whose listener records only the ready callback. A test writes game folders
 * under the runtime root, calls checkAdvance, and pumps the main looper until the expected dialog
 * or toast appears. Whether a folder is registered in AppRegistry decides if the first-run cleanup
 * keeps it.
 */
package com.galsanix.vividruntime.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.view.View;

import com.norratro.config.RegionConfig;
import com.norratro.utils.android.PrefsStore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubs.MarketServerStub;
import stubs.StubServer;

/**
 * The market launcher's start (LaunchMarketManager, which Launcher makes in normal mode; this
 * package is never the market launcher's, so the test makes it as Launcher would).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketModeTest {
    Activity activity;
    LaunchMarketManager manager;
    File root;
    /**
     * Set only by the listener's onLaunchReady; the first test reads it to confirm that accepting
     * the update ends the launch.
     */
    boolean finished;

    @Before
    public void setUp() throws Exception {
        // Mounted before the activity and manager are built, so code that checks the storage state
        // during setup sees it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MarketServerStub.start();
        // Every test calls reset right after start, then sets on the stub only the versions it
        // needs.
        MarketServerStub.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // readMarketIntent is not public, so it is fetched by reflection and made accessible, then
        // run on the LaunchConfig singleton with an empty Intent before the manager is created.
        Method market = LaunchConfig.class.getDeclaredMethod("readMarketIntent", android.content.Context.class, Intent.class);
        market.setAccessible(true);
        market.invoke(LaunchConfig.getInstance(), activity, new Intent());
        // Every callback except onLaunchReady does nothing, and isBusy always answers false.
        manager = new LaunchMarketManager(activity, activity, new LauncherListener() {
            public void onLaunchReady() {
                finished = true;
            }
            public void onUrlOpen(String url) {
            }
            public void onExit() {
            }
            public boolean isBusy() {
                return false;
            }
            public void onPause() {
            }
            public void onViewAttached(View view) {
            }
        });
        root = new File(LaunchGameManager.getRootDirectory());
    }

    /**
     * Polls up to 300 times. Each pass idles the main looper by 100 ms of looper time, then sleeps
     * 20 ms of real time so work off the main thread can move on. That is at most 6 s of real
     * sleep before the final assertion fails with "timed out".
     */
    static void runUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Each folder gets a config.xml with build 3 and version 1.0, and a registered one also gets
     * an AppRegistry row with version "3". The folder is returned so the caller can check whether
     * it survived.
     */
    File game(String id, boolean registered) throws IOException {
        File dir = new File(root, id);
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "config.xml"))) {
            w.write("<config><application build=\"3\" version=\"1.0\"/></config>");
        }
        if (registered) {
            AppRegistry.insertApp(activity, root.getPath(), id, "Game " + id, "Dev", "3");
        }
        return dir;
    }

    @Test
    public void newClientVersionIsOfferedAfterTheFirstRunCleanup() throws Exception {
        File left = game("leftover", false);
        File kept = game("kept", true);
        // The stub reports client version 2, while the request checked below carries version 1, so
        // an update is offered.
        MarketServerStub.setLatestClientVersion(2);
        manager.checkAdvance();
        // ProgressDialog is also an AlertDialog, so the wait stops only on a showing dialog that
        // is not a progress dialog.
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertFalse("an unregistered game folder is cleaned up on the first run", left.exists());
        assertTrue(kept.exists());
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version of Game Center is available. Update now?", shadowOf(update).getMessage().toString());
        assertEquals("1", StubServer.lastRequest("client.getCheckInfo").param("version"));

        // The positive button does three things, all asserted below: it opens the store page,
        // calls onLaunchReady, and kills this process.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The expected URL is the region's market 2 base plus the client page path, with version=2
        // taken from the stub's answer.
        assertEquals(RegionConfig.getInstance().getMarket(2) + "app/1.0.0/view/client.html?version=2", store.getDataString());
        assertTrue(finished);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void updatesOfInstalledGamesAreAnnouncedOncePerDay() throws Exception {
        // Both games are at build 3, and only app7 gets a newer version (4) on the stub.
        game("app7", true);
        game("app8", true);
        MarketServerStub.setLatestAppVersion("app7", 4);
        manager.checkAdvance();
        runUntil(() -> "Updates are available for your games.".equals(ShadowToast.getTextOfLatestToast()));
        // The installed parameter lists each game as id_build, for example app7_3 and app8_3.
        String installed = StubServer.lastRequest("application.getUpdateTotal").param("installed");
        assertTrue(installed, installed.contains("app7_3") && installed.contains("app8_3"));
        // The check date is stored encrypted in preferences as today in yyyy/MM/dd form.
        // isDateValid then answers true, so no second check runs that day.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()),
                PrefsStore.getDecrypted(activity, "apk_update_check_time", "nvme0oda4tyu3gjs"));
        assertTrue("checked today: no second check", manager.isDateValid());

        // The option menu gets About under item id 1 and Licenses under item id 102.
        RoboMenu menu = new RoboMenu(activity);
        manager.createOptionMenu(menu);
        assertEquals("About", menu.findItem(1).getTitle().toString());
        assertEquals("Licenses", menu.findItem(102).getTitle().toString());
    }
}
