/*
 * Sends the store's INSTALL_REFERRER broadcast to this package with a referrer extra and runs the
 * main looper so the receiver gets it. The request then reaches StubServer's "/installAd.jsp" off
 * the test thread, so the test polls for it up to 100 times, 100 ms apart (about ten seconds), and
 * then checks the referrer and package name it carried.
 */
package com.norratro.ticket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.InstallAdStub;
import stubs.StubServer;

/** The install referrer, broadcast as the store sends it, reaches the ad server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TicketReferrerReceiverTest {
    @Test
    public void appiaReferrerIsSentToTheAdServer() throws Exception {
        InstallAdStub.start();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "appia_campaign7"));
        shadowOf(Looper.getMainLooper()).idle();
        StubServer.Request sent = null;
        // Stops early only when a request carrying this referrer is seen; an earlier request with
        // another referrer keeps the loop polling.
        for (int i = 0; i < 100 && (sent == null || !"appia_campaign7".equals(sent.param("referrer"))); i++) {
            Thread.sleep(100);
            sent = StubServer.lastRequest("/installAd.jsp");
        }
        // Fails here if no request arrived within the hundred tries.
        assertNotNull(sent);
        assertEquals("appia_campaign7", sent.param("referrer"));
        assertEquals(app.getPackageName(), sent.param("packageName"));
    }
}
