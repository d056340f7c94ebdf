/*
 * Tests push registration and message handling by sending the broadcasts Android and the push host
 * send. The receivers only start TicketC2DMReceiverService. runService then builds and starts that
 * service and idles its worker looper and the main looper, so notifications, broadcasts and
 * requests to StubServer are done before the asserts. Which package owns the registration is kept
 * in TicketStore under "regist", and RegistrationHelper.getRegistKey reads it back. setUp signs
 * the user in with an encrypted session under local_lsik, since registration is refused without
 * one.
 */
package com.norratro.ticket.c2dm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.PrefsStore;
import com.norratro.utils.http.RequestQuery;
import com.norratro.utils.http.TicketStore;
import com.norratro.vividruntime.gg_893.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.StoreStub;
import stubs.StubServer;

/** The ticket push set, from broadcasts as Android and the push host send them. */
@RunWith(RobolectricTestRunner.class)
public class TicketC2DMTest {
    /**
     * A second push-capable package that competes with this one for the registration.
     */
    private static final String AVATAR = "com.norratro.avatar";
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Requests the service sends to the portal use RequestQuery, so it is set up before any of
        // them.
        RequestQuery.initQuery(app);
        StoreStub.start();
        // Signed in: the session key the ticket page stored.
        PrefsStore.putEncrypted(app, "local_lsik", "session=abc", "nvme0oda4tyu3gjs");
    }

    /** Runs the push service on the intent a receiver handed it, as its worker thread does. */
    private void runService() {
        // Asserts that the receiver started exactly this service before running it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TicketC2DMReceiverService.class.getName(), started.getComponent().getClassName());
        ServiceController<TicketC2DMReceiverService> c = Robolectric.buildService(TicketC2DMReceiverService.class, started).create();
        // Delivers the intent with flags 0 and start id 1, which queues it for the service's
        // worker.
        c.startCommand(0, 1);
        // The worker looper is read from the service's field mServiceLooper; idling it runs the
        // queued intent, and the main looper is idled next for anything the worker posted back.
        shadowOf((Looper) ReflectionHelpers.getField(c.get(), "mServiceLooper")).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void push(String... extras) {
        // The category is this package's name, as the push host addresses it.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addCategory(app.getPackageName());
        // extras are key/value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        app.sendOrderedBroadcast(intent, null);
        shadowOf(Looper.getMainLooper()).idle();
        runService();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The RECEIVE permission in requestedPermissions is what lets the package count as able to
        // receive push in the election.
        info.requestedPermissions = new String[] { "com.google.android.c2dm.permission.RECEIVE" };
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void holdRegistration(String pkg) {
        // Writes pkg as the owner under "regist" with the store's own key material, as an owning
        // package would.
        new TicketStore(null).saveEncrypted("regist", pkg, TicketStore.getKeyMaterial());
    }

    @Test
    public void registrationElectsOneOwnerAndReportsTheStatus() {
        // Another installed package holds the registration: this one stays out.
        install(AVATAR);
        holdRegistration(AVATAR);
        // With a live holder, register returns false and starts no service.
        assertFalse(TicketC2DMManager.register(app));
        assertNull(shadowOf(app).getNextStartedService());
        // The holder is gone: this package takes over and asks the push host for an id.
        shadowOf(app.getPackageManager()).deletePackage(AVATAR);
        assertTrue(TicketC2DMManager.register(app));
        // After the takeover the store names this package as the owner.
        assertEquals(app.getPackageName(), RegistrationHelper.getRegistKey());
        assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());

        // The push host answers with the id; the status goes to the portal.
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra("registration_id", "reg-893"), null);
        shadowOf(Looper.getMainLooper()).idle();
        runService();
        StubServer.Request sent = StubServer.lastRequest("/app/gs/1.0.0/api/c2dm.updateC2DMStatus");
        // Status "1" goes out with the id from the REGISTRATION broadcast and this build's app id
        // 893.
        assertEquals("1", sent.param("status"));
        assertEquals("reg-893", sent.param("registrationId"));
        assertEquals("893", sent.param("appId"));
    }

    @Test
    public void notSignedInNeverRegisters() {
        // An empty session counts as signed out.
        PrefsStore.putEncrypted(app, "local_lsik", "", "nvme0oda4tyu3gjs");
        assertFalse(TicketC2DMManager.register(app));
        // Nothing was written, so the stored owner stays empty.
        assertEquals("", RegistrationHelper.getRegistKey());
    }

    @Test
    public void messagesOfVersion0And1NotifyAndTheTapOpensTheTarget() {
        push("ggee_info_key", "New stage");
        // A message with no version is notified under the id R.string.receivedMessageFormat, with
        // its text as the ticker.
        assertEquals("New stage", shadowOf(nm).getNotification(R.string.receivedMessageFormat).tickerText.toString());

        push("version", "1", "a_number", "5", "n_type", "3", "n_title", "Sale", "n_msg", "Half price",
                "l_type", "1", "l_uri", "https://jacket.platform.example/news/5");
        // This version 1 message, with a_number 5, is notified under id 20005.
        Notification n = shadowOf(nm).getNotification(20005);
        assertEquals("Sale", n.tickerText.toString());
        // The tap starts TicketLoader with l_uri passed as openurl.
        tap(n);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("com.galsanix.vividruntime.ticketloader.TicketLoader", open.getComponent().getClassName());
        assertEquals("https://jacket.platform.example/news/5", open.getStringExtra("openurl"));
    }

    private void tap(Notification n) {
        try {
            // send throws CanceledException for a cancelled intent; it is rethrown so the test
            // fails.
            n.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationTapsOpenBrowserGameOrMenu() {
        // The action carries this app's id, 893.
        String action = "android.intent.action.gg_893.c2dm_notification";
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("openbrowser", "https://portal.example/"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://portal.example/", browser.getDataString());

        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("opengame", "900"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(ServiceProvider.getInstance().getScheme() + "://launch/900/", game.getDataString());
        assertEquals("direct", game.getStringExtra("playtype"));

        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("openticket", "900"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent ticket = shadowOf(app).getNextStartedActivity();
        assertEquals("900", ticket.getStringExtra("openticket"));
        // Unlike opengame, openticket starts without a playtype extra.
        assertFalse(ticket.hasExtra("playtype"));

        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("opensns", "GAMETOP"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent menu = shadowOf(app).getNextStartedActivity();
        assertEquals("com.galsanix.vividruntime.ticketloader.TicketLoader", menu.getComponent().getClassName());
        assertEquals("GAMETOP", menu.getStringExtra("opensns"));
    }

    @Test
    public void type4MessagesAreHandedToTheirGameAndNotifiedWhenReceivedBack() {
        String target = "com.norratro.vividruntime.gg_900";
        install(target);
        String[] msg = { "version", "1", "a_number", "3", "n_type", "4", "n_title", "Event", "n_msg", "Now on",
                "l_type", "3", "l_appid", "900" };
        push(msg);
        // getBroadcastIntents keeps every broadcast sent, so the handoff is the last entry.
        Intent handed = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        // The action carries the target's id, 900.
        assertEquals("android.intent.action.gg_900.c2dm_rereceve", handed.getAction());
        assertEquals(target, handed.getPackage());
        // A message handed to its own game is not notified here, so id 2 is absent.
        assertNull(shadowOf(nm).getNotification(2));

        // The same message handed to this app by another one is notified here.
        Intent back = new Intent("android.intent.action.gg_893.c2dm_rereceve").setPackage(app.getPackageName());
        // Copies the same key/value pairs back into the intent this app receives.
        for (int i = 0; i < msg.length; i += 2) back.putExtra(msg[i], msg[i + 1]);
        app.sendBroadcast(back);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver only starts the service; the notification under id 2 appears once the
        // service has run.
        runService();
        assertEquals("Event", shadowOf(nm).getNotification(2).tickerText.toString());
    }

    /** PACKAGE_REMOVED as Android delivers it (Robolectric's manifest filters drop the data scheme). */
    private void removed(String pkg) {
        // Calls onReceive directly with data package:<name>, so manifest matching plays no part.
        new TicketAppRemoveBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
    }

    @Test
    public void removalOfTheOwnerHandsTheRegistrationOn() {
        install(AVATAR);
        holdRegistration(AVATAR);
        // The holder is deleted before the broadcast, so it is no longer installed when the next
        // owner is chosen.
        shadowOf(app.getPackageManager()).deletePackage(AVATAR);
        removed(AVATAR);
        runService();
        // With no other push-capable package installed, this one takes over and asks the push host
        // for an id.
        assertEquals(app.getPackageName(), RegistrationHelper.getRegistKey());
        assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());

        // A lower-numbered ticket app that can receive push takes it instead.
        holdRegistration("com.norratro.vividruntime.gg_100");
        // gg_5 is installed with push permission while gg_100, the stored holder, is not
        // installed.
        install("com.norratro.vividruntime.gg_5");
        removed("com.norratro.vividruntime.gg_100");
        runService();
        // Since gg_5 is chosen, this package does not rewrite the store, and the key still names
        // gg_100.
        assertEquals("com.norratro.vividruntime.gg_100", RegistrationHelper.getRegistKey());
    }
}
