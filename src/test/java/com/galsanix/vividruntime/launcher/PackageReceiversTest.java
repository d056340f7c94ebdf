/*
 * Starts the launcher's app content provider, package-added receiver, service-check broadcast and
 * foreground service the way Android starts them, and reads the results through Robolectric
 * shadows. install writes a config.xml under RuntimeApps on mounted external storage and adds an
 * AppRegistry row with an empty version, so provider rows draw on both sources. ServiceProvider is
 * a shared singleton: the receiver test switches it to service 4 and sets it back to 2 in a
 * finally block.
 */
package com.galsanix.vividruntime.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.norratro.config.ServiceProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app provider, the package receivers and the foreground service, started as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class PackageReceiversTest {
    Application app;
    File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every test installs its games under this folder.
        root = new File(Environment.getExternalStorageDirectory(), "RuntimeApps");
    }

    /**
     * Parent folders are created first, so paths like app1/config.xml can be written into an empty
     * root.
     */
    static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
    }

    /**
     * The config supplies build 4, version 2.0, icon.png and landscape. The registry row gets an
     * empty version, which the provider test expects to be filled from the build.
     */
    void install(String id) throws IOException {
        write(new File(root, id + "/config.xml"), "<config><application build=\"4\" version=\"2.0\"/>"
                + "<icon width=\"90\">icon.png</icon><orientation>landscape</orientation></config>");
        AppRegistry.insertApp(app, root.getPath(), id, "Game " + id, "Dev", "");
    }

    @Test
    public void providerAnswersTheAppsTable() throws Exception {
        install("app1");
        install("app2");
        // Registers the provider under the authority the queries below use.
        Robolectric.setupContentProvider(RPKContentProvider.class, "com.norratro.vividruntime");
        // The selection id=? with app2 keeps one row, and each column is read by its index in the
        // projection: 1 is the title, 2 the version code, and so on.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.norratro.vividruntime/apps"),
                new String[] {"id", "title", "versionCode", "versionName", "icon", "orientation"}, "id=?",
                new String[] {"app2"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Game app2", c.getString(1));
            assertEquals("the build stands in for a missing version code", "4", c.getString(2));
            assertEquals("2.0", c.getString(3));
            // The icon column combines /res/, the app id and the config's icon file name.
            assertEquals("/res/app2/icon.png", c.getString(4));
            assertEquals("landscape", c.getString(5));
            assertEquals(1, c.getCount());
        }
        // An unknown table gives a null cursor rather than an exception.
        assertNull(app.getContentResolver().query(Uri.parse("content://com.norratro.vividruntime/jacket"), null, null, null, null));
        try {
            // Deleting is refused with IllegalArgumentException, so fail runs only if delete
            // returns.
            app.getContentResolver().delete(Uri.parse("content://com.norratro.vividruntime/apps"), null, null);
            fail("read-only");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void installedPackageRemovesItsCopyOfTheApk() throws Exception {
        install("app3");
        // Both paths come from the receiver's own helpers. The inf text starts with the package in
        // the broadcast, and only that package's broadcast removes the apk, as the other-package
        // case below shows.
        File apk = new File(APKOverspreadReceiver.apkPath(root.getPath(), "app3"));
        write(new File(APKOverspreadReceiver.infPath(root.getPath(), "app3")), "com.example.game/Main");
        write(apk, "apk");
        // the system's package-added broadcast
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        APKOverspreadReceiver receiver = new APKOverspreadReceiver();
        receiver.onReceive(app, added);
        // With the service setting left at its starting value, even the matching broadcast keeps
        // the apk.
        assertTrue("off unless the service allows it", apk.exists());
        // Service 4 turns removal on. The finally block sets 2 again, because the singleton
        // outlives this test.
        ServiceProvider.getInstance().setService(4);
        try {
            receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
            assertTrue(apk.exists());
            receiver.onReceive(app, added);
            assertFalse(apk.exists());
        } finally {
            ServiceProvider.getInstance().setService(2);
        }
    }

    @Test
    public void notificationTapWithoutServiceCancelsIt() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The notification is posted under DownloadService's id, the same id the broadcast names
        // in install_notification_id.
        nm.notify(DownloadService.notificationId, new Notification());
        // setPackage limits delivery to this app's receivers, and the extras name the game shown
        // in the toast and the notification to cancel.
        Intent check = new Intent("android.intent.action.vividruntime.servicecheck").setPackage(app.getPackageName())
                .putExtra("appid", "app5").putExtra("title", "Game 5")
                .putExtra("install_notification_id", DownloadService.notificationId);
        app.sendBroadcast(check);
        // Idling the main looper delivers the broadcast and runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(DownloadService.notificationId));
        assertEquals("The download of Game 5 was interrupted.", ShadowToast.getTextOfLatestToast());
        assertNull("the launcher opens only in its own package", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void foregroundServiceShowsTheGameUntilBackground() {
        Intent fg = new Intent("com.norratro.FOREGROUND").putExtra("appid", "app6");
        // create runs before startCommand, as when the system starts the service with the
        // FOREGROUND intent for app6.
        Service s = Robolectric.buildService(ForegroundService.class, fg).create().startCommand(0, 1).get();
        Notification n = shadowOf(s).getLastForegroundNotification();
        // The ticker shows the app id, and the foreground notification uses the foreground_title
        // string id as its id.
        assertEquals("app6", n.tickerText);
        assertEquals(StringIds.foreground_title, shadowOf(s).getLastForegroundNotificationId());
        // Tapping the notification opens TicketLoader.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.galsanix.vividruntime.ticketloader.TicketLoader", open.getComponent().getClassName());
        // A BACKGROUND intent takes the service out of the foreground.
        s.onStartCommand(new Intent("com.norratro.BACKGROUND"), 0, 2);
        assertTrue(shadowOf(s).isForegroundStopped());
        // the system restarts a sticky service with no intent
        assertEquals(Service.START_STICKY, s.onStartCommand(null, 0, 3));
    }
}
