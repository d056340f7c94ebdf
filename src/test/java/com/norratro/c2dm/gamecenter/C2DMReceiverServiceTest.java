/*
 * Feeds push intents through C2DMReceiverService the way the receiver hands them on, then checks
 * what the service leaves behind: saved prefs, the status report sent to StoreStub, and
 * notifications. deliver starts the service through acquireWakeLockAndStart and takes the started
 * intent back from the shadow application. It then builds the service, calls onHandleIntent on it
 * directly and idles the main looper so toasts and posts run. message builds a RECEIVE intent from
 * alternating key and value strings. Notifications are looked up by id: the message string
 * resource for version 0, 20005 for the n_type 3 message numbered 5, and 0 for the n_type 1 one.
 */
package com.norratro.c2dm.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.norratro.c2dm.C2dmPrefs;
import com.norratro.c2dm.C2dmStatus;
import com.norratro.utils.http.RequestQuery;
import com.norratro.vividruntime.gg_893.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StoreStub;
import stubs.StubServer;

/** Push: registration and its status report, and the version 0 and 1 messages, through the push service. */
@RunWith(RobolectricTestRunner.class)
public class C2DMReceiverServiceTest {
    private static final String STATUS = "/app/1.0.0/api/c2dm.updateC2DMStatus";
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        RequestQuery.initQuery(app);
        StoreStub.start();
    }

    /** As the push receiver hands an intent on: wake lock, service start, then the service's worker. */
    private void deliver(Intent intent) {
        C2DMReceiverService.acquireWakeLockAndStart(app, intent);
        // The intent is taken back from the shadow, so the service handles exactly what
        // acquireWakeLockAndStart passed on.
        Intent started = shadowOf(app).getNextStartedService();
        // Calling onHandleIntent directly runs the handling on this thread, so it has finished
        // before the assertions.
        Robolectric.buildService(C2DMReceiverService.class, started).create().get().onHandleIntent(started);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent message(String... extras) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Extras are read as key then value, so the argument count must be even.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    @Test
    public void registrationReportsStatusAndId() {
        // Turning the status on starts a REGISTER service intent and sets the retry flag to true.
        C2dmStatus.setStatus(app, C2dmStatus.CHANGE_STATUS_ON);
        Intent register = shadowOf(app).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
        assertEquals("true", C2dmPrefs.getRetry(app));
        assertEquals(C2dmStatus.CHANGE_STATUS_ON, C2dmStatus.getStatus(app));

        // A REGISTRATION with an id saves it, reports status 1 with that id, and clears the retry
        // flag to an empty string.
        deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
        assertEquals("reg-1", C2dmPrefs.getRegistrationId(app));
        StubServer.Request sent = StubServer.lastRequest(STATUS);
        assertEquals("1", sent.param("status"));
        assertEquals("reg-1", sent.param("registrationId"));
        assertEquals("", C2dmPrefs.getRetry(app));

        // An unregistered REGISTRATION reports status 0 with no registrationId and clears the
        // saved id to an empty string.
        deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "x"));
        sent = StubServer.lastRequest(STATUS);
        assertEquals("0", sent.param("status"));
        assertNull(sent.param("registrationId"));
        assertEquals("", C2dmPrefs.getRegistrationId(app));
    }

    @Test
    public void version0MessageNotifiesAndOpensTheLauncher() {
        // A message carrying only ggee_info_key is handled as version 0: its text becomes the
        // ticker, a tap opens TicketLoader, and a toast is shown.
        deliver(message("ggee_info_key", "New stage"));
        Notification n = shadowOf(nm).getNotification(R.string.receivedMessageFormat);
        assertEquals("New stage", n.tickerText.toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.galsanix.vividruntime.ticketloader.TicketLoader", open.getComponent().getClassName());
        assertEquals("You have received news.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void version1MessagesNotifyWithTheirTarget() {
        // n_led is given as a 0x hex string and is expected to end up as the notification's light
        // colour.
        deliver(message("version", "1", "a_number", "5", "n_type", "3", "n_title", "Sale", "n_msg", "Half price",
                "l_type", "1", "l_uri", "https://jacket.platform.example/news/5", "n_led", "0xFF00FF00"));
        Notification n = shadowOf(nm).getNotification(20005);
        assertEquals(0xFF00FF00, n.ledARGB);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // A tap sends the app-specific action with the link as openurl and a_number as newsno.
        assertEquals("android.intent.action.gg_893.c2dm_notification", tap.getAction());
        assertEquals("https://jacket.platform.example/news/5", tap.getStringExtra("openurl"));
        assertEquals("5", tap.getStringExtra("newsno"));

        deliver(message("version", "1", "a_number", "6", "n_type", "1", "n_title", "t", "n_msg", "m",
                "l_type", "3", "l_appid", "893"));
        // An l_type 3 target puts l_appid into openticket.
        assertEquals("893", shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent().getStringExtra("openticket"));

        // The target's extra missing, or another version: no notification.
        int before = shadowOf(nm).size();
        // l_type 0 without l_data gives no notification, and version 2 gives none even with
        // l_data, so the notification count stays the same.
        deliver(message("version", "1", "a_number", "7", "n_type", "2", "n_title", "t", "n_msg", "m", "l_type", "0"));
        deliver(message("version", "2", "a_number", "8", "n_type", "2", "n_title", "t", "n_msg", "m", "l_type", "0", "l_data", "x"));
        assertEquals(before, shadowOf(nm).size());
    }
}
