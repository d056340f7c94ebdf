/*
 * Tests GameDataRPK against GameDataStub's server and an app download service that Robolectric
 * really binds. The manager's result and error-code listeners append into two lists. setUp turns
 * on real binding, mounts storage with registered StatFs figures, grants CHECK_LICENSE and starts
 * the TicketLoader the manager is built on. Downloads and checks finish on other threads, so
 * runUntil advances the main looper 100 ms and sleeps 50 ms, over and over, until a condition
 * holds or 300 rounds pass. install writes game 893's files and registry row, and the dates and
 * flags the update checks read are kept in PrefsStore under KEY.
 */
package com.norratro.ticket.rpkdata;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;

import com.galsanix.vividruntime.launcher.AppRegistry;
import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.norratro.ticket.util.TicketShortcutUtil;
import com.norratro.utils.android.PrefsStore;
import com.norratro.vividruntime.gg_893.R;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import stubs.GameDataStub;
import stubs.StubServer;
import stubs.engine.ShadowRuntime;

/** The game data manager (behind the licence check where it refuses), the update check service. */
@RunWith(RobolectricTestRunner.class)
public class GameDataRPKTest {
    /**
     * Password for every encrypted prefs value these tests read or write; a value written under
     * another password reads back as an empty string.
     */
    static final String KEY = "uowi3ujlsadf43fj";
    Application app;
    TicketLoader activity;
    GameDataRPK data;
    /**
     * Filled by the first listener passed to setListeners.
     */
    final List<Integer> results = new ArrayList<>();
    /**
     * Filled by the second listener, the error codes.
     */
    final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() {
        GameDataStub.start();
        // As on a device: the app's own download service binds for real, storage is mounted and has room.
        System.setProperty("robolectric.bindRealServices", "true");
        app = RuntimeEnvironment.getApplication();
        // Keeps unbindService from calling onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1 << 20 = 1,048,576 total, free and available blocks for the storage root, so
        // size checks see room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        shadowOf(app).grantPermissions("com.android.vending.CHECK_LICENSE");
        activity = Robolectric.buildActivity(TicketLoader.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        data = new GameDataRPK(activity, "893");
        data.setListeners(results::add, codes::add);
        // Drops services started during setup, so later checks of started services see only those
        // the test itself causes.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
    }

    static void runUntil(BooleanSupplier done) throws Exception {
        // Bounded at 300 rounds: about 15 s of real sleep and 30 s of looper time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Checks once more after the loop, so running out of rounds fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    public static String dialogText() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert exists or the latest one is hidden.
        return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
    }

    /** The game 893 at this build, installed as the download leaves it. */
    public static void install(Application app, String versionCode) throws Exception {
        String root = TicketShortcutUtil.getRootDir(app);
        new File(root, "893").mkdirs();
        // The build attribute carries versionCode; version "1.0" is what getStartUrl later
        // returns.
        Files.write(new File(root, "893/config.xml").toPath(), ("<application build=\"" + versionCode
                + "\" version=\"1.0\"><executable>game.bin</executable></application>").getBytes());
        Files.write(new File(root, "893/game.bin").toPath(), new byte[] { 1 });
        // Registry row that hasApp and the update check find.
        AppRegistry.insertApp(app, root, "893", "Game", "Dev", "");
    }

    void network(int type) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Makes a connected network of the given type the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    static String today() {
        // Same yyyy/MM/dd form as the stored update_date.
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    }

    @Test
    public void downloadGoesFromTheGameInfoThroughTheDownloadServiceToTheLicenceRefusal() throws Exception {
        // getBuildNo fills buildNo "2" and appSize 1536 from the server's game info.
        assertTrue(data.getBuildNo());
        assertEquals("2", data.buildNo);
        assertEquals(1536, data.appSize);
        GameDataRPK.confirmDownloadSize(data);
        runUntil(() -> data.progress != null);
        // The message shows the size 1536 as 2.
        assertEquals(activity.getString(R.string.ggee_ticket_rpk_download_message, 2), shadowOf(data.progress).getMessage());
        runUntil(() -> !results.isEmpty());
        assertEquals(List.of(2), results);
        // 0x150000 + ('E' << 8) + 3 = 0x150000 + 0x4500 + 3 = 0x154503.
        assertEquals(List.of(0x150000 + ('E' << 8) + 3), codes);
        // The download request names the app and the build number just fetched.
        StubServer.Request ro = StubServer.lastRequest("/ticket/application.download.ro");
        assertEquals("893", ro.param("appid"));
        assertEquals("2", ro.param("buildnum"));
        // The progress dialog is cleared once the download is over.
        runUntil(() -> data.progress == null);
    }

    @Test
    public void largeDownloadsAskFirstOnMobileDataOnlyAndCancelReportsThree() throws Exception {
        // 30720 is shown as 30, which becomes both the message value and the progress maximum.
        data.appSize = 30720;
        network(ConnectivityManager.TYPE_WIFI);
        GameDataRPK.confirmDownloadSize(data);
        // On Wi-Fi no prompt appears; the progress dialog opens and the downloader is bound to the
        // service.
        runUntil(() -> data.progress != null && data.downloader.isServiceInterface());
        assertEquals(activity.getString(R.string.ggee_ticket_rpk_download_message, 30), dialogText());
        assertEquals(30, data.progress.getMax());
        ((AlertDialog) data.progress).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> !results.isEmpty());
        // Pressing the progress dialog's positive button cancels, and the result is 3.
        assertEquals(List.of(3), results);

        network(ConnectivityManager.TYPE_MOBILE);
        GameDataRPK.confirmDownloadSize(data);
        // On mobile data the same size first asks for confirmation.
        assertEquals(activity.getString(R.string.ggee_ticket_rpk_size_error_confirm, 30), dialogText());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Continue", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Refusing finishes the activity.
        runUntil(activity::isFinishing);
    }

    @Test
    public void updateCheckSaysUpToDateAndVerifyAsksTheEngine() throws Exception {
        install(app, "2");
        data.updateCheck();
        runUntil(() -> dialogText() != null);
        assertEquals(activity.getString(R.string.ggee_ticket_noupdate), dialogText());
        // The check sends the installed build as versionCode.
        assertEquals("2", StubServer.lastRequest("/ticket/application.getUpdateInfo").param("versionCode"));
        assertFalse(data.isUpdateMode());
        assertEquals("1.0", data.getStartUrl());
        assertEquals(-1, data.verify());
        // ShadowRuntime records the verify call with the root directory and app id; verify returns
        // -1.
        assertTrue(ShadowRuntime.calls.contains("verify " + TicketShortcutUtil.getRootDir(app) + " 893 "));
    }

    @Test
    public void accountResetDeletesTheDataAndRestartsOnPause() throws Exception {
        install(app, "2");
        // A stored t_game of "true" makes isTrial true.
        PrefsStore.putEncrypted(activity, "t_game", "true", KEY);
        assertTrue(data.isTrial());
        data.resetAccount();
        runUntil(() -> dialogText() != null);
        assertEquals(activity.getString(R.string.ggee_ticket_rpk_all_uninstall_complete), dialogText());
        assertFalse(new File(TicketShortcutUtil.getRootDir(app), "893").exists());
        assertFalse(AppRegistry.hasApp(app, "893"));
        assertFalse(data.isTrial());
        data.pause();
        // After a reset, pause restarts the activity's own intent and kills the process.
        assertEquals(activity.getIntent(), shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void trialAfterTheTimeOverEndsTheScreenForARestart() {
        TicketLoader timedOut = Robolectric.buildActivity(TicketLoader.class,
                new Intent(Intent.ACTION_MAIN).putExtra("timeout", true)).setup().get();
        new GameDataRPK(timedOut, "893").trialGame();
        // A timed-out trial ends the screen with result code 131077.
        assertEquals(131077, shadowOf(timedOut).getResultCode());
        assertTrue(timedOut.isFinishing());
    }

    @Test
    public void updateChecksRunOncePerDayAndFromTheMenuOncePerMinute() throws Exception {
        PrefsStore.putEncrypted(activity, "update_date", today(), KEY);
        // Today's date is already stored, so the daily check starts no service.
        data.autoUpdate(true);
        assertNull(shadowOf(app).getNextStartedService());
        PrefsStore.putEncrypted(activity, "update_date", "2020/01/02", KEY);
        // An older date starts GameDataRPKUpdateCheckService.
        data.autoUpdate(true);
        Intent check = shadowOf(app).getNextStartedService();
        assertEquals(GameDataRPKUpdateCheckService.class.getName(), check.getComponent().getClassName());

        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");
        PrefsStore.putEncrypted(activity, "gamemenu_update_date", f.format(new Date(System.currentTimeMillis() - 30000)), KEY);
        // A menu check 30 s ago is too recent, so none starts; at 120 s ago one starts.
        data.autoUpdate(false);
        assertNull(shadowOf(app).getNextStartedService());
        PrefsStore.putEncrypted(activity, "gamemenu_update_date", f.format(new Date(System.currentTimeMillis() - 120000)), KEY);
        data.autoUpdate(false);
        assertNotNull(shadowOf(app).getNextStartedService());

        PrefsStore.putEncrypted(activity, "apk_update_url", "market://details?id=x", KEY);
        data.autoUpdate(true);
        // A stored APK update URL opens a dialog and is cleared to an empty string.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", PrefsStore.getDecrypted(activity, "apk_update_url", KEY));
    }

    @Test
    public void updateCheckServiceStoresTheAnswerAndItsBroadcastReachesTheGameData() throws Exception {
        install(app, "1");
        boolean[] updated = new boolean[1];
        data.setAutoUpdateListener(() -> updated[0] = true);
        // The intent names the prefs keys the service writes the flag, URL and date under.
        Intent start = new Intent(Intent.ACTION_MAIN).putExtra("appid", "893").putExtra("data_key", KEY)
                .putExtra("key_update_flg", "update_flg").putExtra("key_apk_update_url", "apk_update_url")
                .putExtra("key_update_date", "update_date");
        Robolectric.buildService(GameDataRPKUpdateCheckService.class, start).create().startCommand(0, 1);
        // The listener fires when the service's update broadcast reaches the manager.
        runUntil(() -> updated[0]);
        assertEquals("true", PrefsStore.getDecrypted(app, "update_flg", KEY));
        assertEquals(today(), PrefsStore.getDecrypted(app, "update_date", KEY));
        assertEquals("android.intent.action.ggee.ticketloader.update.893",
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        // The service kills the process when it is done, as ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The build installed as "1" is what the service sends as versionCode.
        assertEquals("1", StubServer.lastRequest("/ticket/application.getUpdateInfo").param("versionCode"));
    }
}
