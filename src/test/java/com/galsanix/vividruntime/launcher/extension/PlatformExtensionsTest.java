/*
 * Tests MyFont, MyLaunch, MyHttp and MyMediaPlayer. Font calls take their sizes and colours
 * through int arrays and return pixels the test counts. MyLaunch is checked by the intents it
 * starts and by whether Launcher finishes. MyHttp and MyMediaPlayer are made directly after start.
 * HTTP results arrive as "HttpResponse ..." lines in ShadowRuntime.calls, which the test polls for
 * with until.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import stubs.UserStub;
import stubs.engine.ShadowRuntime;

/** Fonts, MyLaunch's URL kinds, HTTP requests reported back to the engine and sound playback. */
@RunWith(RobolectricTestRunner.class)
public class PlatformExtensionsTest extends EngineHost {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fontDrawsIntoTheEngineBuffers() throws Exception {
        MyFont font = ext(start(""), MyFont.class);
        // Index 2 holds the text size 24, the same slot getFontInfo reads from metrics[2].
        int width = font.getWidth("Hello", new int[] {0, 0, 24});
        assertTrue(width > 20 && width < 2048);
        int[] metrics = new int[5];
        metrics[2] = 24;
        font.getFontInfo(metrics);
        // getFontInfo fills metrics[3] and metrics[4], and the test only pins their order and that
        // both are positive.
        assertTrue(metrics[3] > metrics[4] && metrics[4] > 0);
        // The first two values, 64 and 32, set a 64×32 output of 2048 ARGB ints, and index 3 is
        // the colour opaque red.
        int[] argb = font.drawString("Hello", new int[] {64, 32, 64, 0xFFFF0000, 0, 0, 24, 64});
        assertEquals(64 * 32, argb.length);
        int red = 0;
        for (int p : argb) {
            if (p == 0xFFFF0000) red++;
        }
        assertTrue(red > 10);
        // The last two values, 64 and 32, size the alpha buffer, and the nonzero bytes show that
        // ink was drawn.
        byte[] alpha = font.renderText("Hi", new int[] {24, 0, 0, 0, 64, 32});
        int ink = 0;
        for (byte b : alpha) {
            if (b != 0) ink++;
        }
        assertTrue(ink > 10);
    }

    @Test
    public void launchKinds() throws Exception {
        MyLaunch launch = ext(start(""), MyLaunch.class);
        // The GameCenter:sms: prefix starts an sms: intent carrying body as sms_body, yet the call
        // returns -1.
        assertEquals(-1, (int) call(() -> launch.launch("GameCenter:sms:555?body=Hi")));
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("sms:555"), sms.getData());
        assertEquals("Hi", sms.getStringExtra("sms_body"));

        // With behavior 1, an http URL opens in a view intent, returns 0 and leaves Launcher
        // running.
        launch.setLaunchBehavior(1);
        assertEquals(0, (int) call(() -> launch.launch("http://publisher.example/news")));
        assertEquals(Uri.parse("http://publisher.example/news"), shadowOf(app).getNextStartedActivity().getData());
        assertFalse(controller.get().isFinishing());

        // A store: URL starts TicketLoader with the id and "gototop" as arguments and finishes
        // Launcher.
        assertEquals(0, (int) call(() -> launch.launch("store:77")));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.galsanix.vividruntime.ticketloader.TicketLoader", store.getComponent().getClassName());
        assertArrayEquals(new String[] {"77", "gototop"}, store.getStringArrayExtra("arguments"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void asyncRequestIsReportedToTheEngine() throws Exception {
        UserStub.start();
        start("");
        // The user pointer 7 and the last init value 5 come back as the third and first fields of
        // the HttpResponse line, with 200 as the second.
        MyHttp http = new MyHttp(1);
        http.setUserPtr(7);
        assertEquals(0, http.init("https://g-ap.platform.example/app/1.0.0/api/user.getUserNo", 0, 2, 5));
        assertEquals(0, http.SetPostKey("lang"));
        assertEquals(0, http.SetPostValue("en"));
        assertEquals(0, http.connect());
        // The prefix is waited for first so the body can be read, and the full line ending in "0
        // 1" is then awaited separately.
        until(() -> ShadowRuntime.calls.stream().anyMatch(c -> c.startsWith("HttpResponse 5 200 7 ")));
        assertEquals(200, http.getResponseCode());
        String body = new String(http.getBody(), "UTF-8");
        assertEquals("{\"stat\":\"ng\",\"error\":\"S1\"}", body);
        until(() -> ShadowRuntime.calls.contains("HttpResponse 5 200 7 0 1"));
        assertTrue(ShadowRuntime.calls.contains("HttpResponse 5 200 7 0 1"));
        http.destroy();
    }

    @Test
    public void requestToNoServerReportsAnError() throws Exception {
        start("");
        MyHttp http = new MyHttp(1);
        http.setUserPtr(8);
        // An ftp URL is refused at init with -17, while port 9, with no server behind it, is
        // accepted and fails only on connect, reporting -18 where the status goes.
        assertEquals(-17, http.init("ftp://publisher.example/", 0, 0, 6));
        assertEquals(0, http.init("http://publisher.example:9/", 0, 0, 6));
        assertEquals(0, http.connect());
        until(() -> ShadowRuntime.calls.contains("HttpResponse 6 -18 8 0 1"));
        assertTrue(ShadowRuntime.calls.toString(), ShadowRuntime.calls.contains("HttpResponse 6 -18 8 0 1"));
    }

    @Test
    public void soundPlaysToItsEnd() throws Exception {
        start("");
        File sound = new File(ROOT, "1234/jump.ogg");
        Files.write(sound.toPath(), new byte[64]);
        // The provider ignores its source, so every file reads as 1500 ms long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        MyMediaPlayer player = new MyMediaPlayer();
        // A missing file returns -4.
        assertEquals(-4, player.openFile(ROOT + "/1234/none.ogg", 0, 0));
        assertEquals(0, player.openFile(sound.getPath(), 0, 0));
        assertEquals(1500, player.getDuration());
        player.start();
        assertTrue(player.isPlaying());
        // Moving the looper on 1600 ms passes the 1500 ms end, which leaves the player completed
        // at position 1499.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertTrue(player.isCompleted());
        assertEquals(1499, player.getPosition());
        // done clears the completed flag, and destroy resets the duration to 0.
        player.done();
        assertFalse(player.isCompleted());
        player.destroy();
        assertEquals(0, player.getDuration());
    }
}
