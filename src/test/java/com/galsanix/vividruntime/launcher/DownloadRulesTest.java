/*
 * Runs RoDownloader by hand against the stub market server and an extra stub route. It checks the
 * error code that each broken or refused licence reply ends in. It also checks the status codes
 * that stop, clearStop, pause and resume leave. Each run call is one attempt, and the download has
 * ended once its status is 4.
 */
package com.galsanix.vividruntime.launcher;

import static org.junit.Assert.*;

import android.content.Context;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.MarketServerStub;
import stubs.StubServer;

/** The licence (RO) request's error codes, after its retries, as the download service reports them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {
    static final String HOST = "https://ap.publisher.example";
    final Context c = RuntimeEnvironment.getApplication();

    /**
     * Calls run at most ten times, each leaving status 1 (try again) or 4 (ended), then returns
     * the ended download's error; the key is handed to the downloader as given.
     */
    int error(String key, String url) throws Exception {
        RoDownloader d = new RoDownloader(c, new URL(url), "a", "1", "T", "D", key, "install");
        for (int i = 0; i < 10 && d.getStatus() != 4; i++) {
            d.run();
            assertTrue(d.getStatus() == 1 || d.getStatus() == 4);
        }
        assertEquals(4, d.getStatus());
        return d.getError();
    }

    @Test
    public void brokenOrRefusedLicenceRepliesEndInTheirErrorCodes() throws Exception {
        MarketServerStub.start();
        // Paths under /ro-broken/ answer with a 403, an HTML page, an XML reply with two acDrm
        // elements or, by default, an XML reply with nothing in it.
        StubServer.register("/ro-broken/", r -> {
            switch (r.path) {
            case "/ro-broken/denied": return new StubServer.Reply(403, "text/plain", "denied");
            case "/ro-broken/html": return new StubServer.Reply(200, "text/html", "<html/>");
            case "/ro-broken/two": return new StubServer.Reply(200, "text/xml", "<r><acDrm count=\"2\"/></r>");
            default: return new StubServer.Reply(200, "text/xml", "<r/>");
            }
        });
        assertEquals("the engine's signature error", 0x1E0000, error("signature error", HOST + "/ro/get"));
        // The HTTP status goes in the low bits: 0x110000 + 403 = 0x110193.
        assertEquals(0x110000 + 403, error("", HOST + "/ro-broken/denied"));
        assertEquals(0x120000, error("", HOST + "/ro-broken/html"));
        assertEquals(0x140000, error("", HOST + "/ro-broken/two"));
        assertEquals("no rights object and no code", 0x160000, error("", HOST + "/ro-broken/empty"));
        // The stub's own RO route answers with E03; 'E' is 69, so the code is 0x150000 + 0x4500 +
        // 3 = 0x154503.
        assertEquals(0x150000 + ('E' << 8) + 3, error("", HOST + "/ro/get"));
    }

    @Test
    public void stopsPausesAndCancelsFollowTheStatusCodes() throws Exception {
        RoDownloader d = new RoDownloader(c, new URL(HOST + "/ro/get"), "a", "1", "T", "D", "", "trial");
        assertEquals(10, d.getStatus());
        d.clearStop();
        assertEquals("only a stopped download is released", 10, d.getStatus());
        d.stop();
        assertEquals(11, d.getStatus());
        d.clearStop();
        // Only status 11 is moved back, to -1.
        assertEquals(-1, d.getStatus());
        d.pause();
        assertEquals(5, d.getStatus());
        d.resume();
        assertEquals("cancel of a waiting download", 3, d.getStatus());
        assertEquals("a trial is an install", "install", d.getType());
    }
}
