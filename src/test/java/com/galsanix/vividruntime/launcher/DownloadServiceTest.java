/*
 * Creates DownloadService with Robolectric and drives it through the interface that
 * DownloadManager.asInterface makes of its binder, as a client would. Background work posts to the
 * main looper, so runUntil idles that looper until a condition holds. Each test covers one kind of
 * task: a licence download the stub server refuses, a trial download, an uninstall, a local
 * install without rights, and cancel, stop and manager mode. Results are read back from the
 * binder, the app registry, toasts, notifications, broadcasts and the calls ShadowRuntime records.
 */
package com.galsanix.vividruntime.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.norratro.utils.android.PrefsStore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubs.MarketServerStub;
import stubs.StubServer;
import stubs.engine.ShadowRuntime;

/** DownloadService bound as MyDeviceUtil binds it, driven through its binder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    static final String RO_URL = "https://ap.publisher.example/ro/get";
    Application app;
    File root;
    DownloadService service;
    DownloadController dl;

    @Before
    public void bind() {
        app = RuntimeEnvironment.getApplication();
        // The service needs mounted external storage; the StatFs numbers give it 100000 blocks,
        // 50000 of them free and available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        MarketServerStub.start();
        root = new File(Environment.getExternalStorageDirectory(), "RuntimeApps");
        // The rootdirectory extra tells the service where games live: RuntimeApps on external
        // storage.
        Intent intent = new Intent(app, DownloadService.class).putExtra("rootdirectory", root.getPath());
        service = Robolectric.buildService(DownloadService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        dl = DownloadManager.asInterface(binder);
    }

    /**
     * Runs up to 400 rounds of half a second of main-looper time plus 5 ms of real sleep, so
     * background threads get to post, and fails if the condition never holds.
     */
    static void runUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Makes a game folder with a config naming app.exe and registers it with build 3, since the
     * uninstall works on both a row and a folder.
     */
    File installedApp(String id) throws IOException {
        File dir = new File(root, id);
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "config.xml"))) {
            w.write("<config><application build=\"3\" version=\"1.0\"/><executable>app.exe</executable></config>");
        }
        AppRegistry.insertApp(app, root.getPath(), id, "Title " + id, "Dev", "3");
        return dir;
    }

    @Test
    public void downloadEndsInTheLicenceServersRefusal() throws Exception {
        // Stores the session cookie under local_lsik with PrefsStore's encrypted put; the RO
        // request must carry it as its cookie header.
        PrefsStore.putEncrypted(app, "local_lsik", "s=abc", "nvme0oda4tyu3gjs");
        dl.addFileDownloadList(RO_URL, "app1", "100", "Space Game", "Dev", "install");
        assertEquals(1, dl.getDownloadCount());
        assertEquals("Space Game", dl.getDownloadTitle(0));
        assertEquals("100", dl.getBuildNo(0));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        boolean[] shown = new boolean[1];
        // The notification can appear and go within the wait, so each check ORs in whether it is
        // showing, until the list is empty.
        runUntil(() -> {
            shown[0] |= shadowOf(nm).getNotification(DownloadService.notificationId) != null;
            return getCount() == 0;
        });
        assertTrue(shown[0]);
        assertNull(shadowOf(nm).getNotification(DownloadService.notificationId));
        // E03 from the licence server: (('E' << 8) + 3) in the RO error category 0x150000
        assertEquals(0x150000 + ('E' << 8) + 3, dl.getErrorCode());
        assertTrue(ShadowRuntime.calls.contains("rorequest app1 100"));
        StubServer.Request ro = StubServer.lastRequest("/ro/get");
        assertEquals("gamecenter", ro.param("serviceid"));
        assertEquals("app1", ro.param("appid"));
        assertEquals("100", ro.param("buildnum"));
        assertNull(ro.param("trial"));
        assertEquals("s=abc", ro.header("cookie"));
    }

    /**
     * The binder method declares a checked exception that a BooleanSupplier cannot throw, so it is
     * rethrown as an AssertionError.
     */
    int getCount() {
        try {
            return dl.getDownloadCount();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void trialDownloadAsksForATrialLicence() throws Exception {
        dl.addFileDownloadList(RO_URL, "app9", "7", "Trial Game", "Dev", "trial");
        // The second add for the same app is dropped, and the trial is listed as an install,
        // although the RO request carries trial=1.
        dl.addFileDownloadList(RO_URL, "app9", "7", "Trial Game", "Dev", "trial");
        assertEquals("one download per app", 1, dl.getDownloadCount());
        assertEquals("install", dl.getDownloadArg1(0));
        runUntil(() -> getCount() == 0);
        assertEquals("app9", StubServer.lastRequest("/ro/get").param("appid"));
        assertEquals("1", StubServer.lastRequest("/ro/get").param("trial"));
        assertEquals(0x150000 + ('E' << 8) + 3, dl.getErrorCode());
    }

    @Test
    public void uninstallRemovesTheGameAndItsRow() throws Exception {
        File dir = installedApp("app2");
        dl.addUninstallList("Title app2", "app2");
        assertEquals(1, dl.countUninstallTasks());
        assertEquals("app2", dl.getUninstallId(0));
        // An uninstall runs as a pending task, not as a download, so the wait is on the service's
        // task list.
        runUntil(() -> service.pendingTasks.isEmpty());
        assertFalse(AppRegistry.hasApp(app, "app2"));
        assertFalse(dir.exists());
        assertEquals("Title app2 is removed.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowRuntime.calls.contains("remove " + root.getPath() + " app2 from_manager"));
    }

    @Test
    public void localInstallAndVerifyAreRefusedWithoutRights() throws Exception {
        File rpk = new File(root, "local.rpk");
        root.mkdirs();
        rpk.createNewFile();
        // The rpk is empty, so the install fails with 0x400000, the file is deleted and no row is
        // added; a verify of the absent app returns -1.
        dl.addInstallList("Local Game", "Dev", "app3", "5", rpk.getPath());
        runUntil(() -> service.pendingTasks.isEmpty());
        assertEquals("Local Game could not be installed.", ShadowToast.getTextOfLatestToast());
        assertEquals(0x400000, dl.getErrorCode());
        assertFalse("the downloaded file is deleted", rpk.exists());
        assertFalse(AppRegistry.hasApp(app, "app3"));
        assertEquals(-1, dl.addVerify("app3"));
    }

    @Test
    public void pauseCancelAndStop() throws Exception {
        dl.enableManagerMode();
        assertEquals(1, dl.getManagerState());
        dl.disableManagerMode();
        assertEquals(0, dl.getManagerState());
        assertEquals(0, dl.getCompletionState());

        dl.addFileDownloadList(RO_URL, "a", "1", "A", "Dev", "install");
        dl.addFileDownloadList(RO_URL, "b", "1", "B", "Dev", "install");
        // b, second in the list, is dropped at once, and an installerror broadcast goes out.
        dl.cancelDownload("b");
        assertEquals(1, dl.getDownloadCount());
        assertEquals("android.intent.action.vividruntime.installerror",
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        // a is now at index 0; cancelling it marks it 3, and it leaves the list only once the main
        // looper runs.
        dl.cancelDownload("a");
        assertEquals(3, dl.getDownloadStatus(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dl.getDownloadCount());
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());

        // With nothing left, stopIfIdle stops the service and ends the process.
        dl.stopIfIdle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
