/*
 * Checks how FooterManager gets its footer skin, through FooterUpdateTask and loadAsync, against
 * FooterStub and StubServer. A download is saved as footer.zip in the app files directory, its
 * ETag and Expires are stored through CacheInfoStore, and the page and menu items are read from
 * the zip. While the cache is fresh a run makes no request, once it expires the server is asked
 * with the ETag, a bad body keeps the cached zip, and a server failure copies the bundled asset
 * instead.
 */
package com.norratro.sns;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.FooterStub;
import stubs.StubServer;

/** The footer skin: download, ETag/Expires cache and the bundled fallback. */
@RunWith(RobolectricTestRunner.class)
public class FooterManagerTest {
    final Context context = RuntimeEnvironment.getApplication();
    FooterManager manager;

    @Before
    public void freshManager() {
        FooterStub.start();
        // FooterManager keeps a static instance; clearing it by reflection gives every test a new
        // manager.
        ReflectionHelpers.setStaticField(FooterManager.class, "instance", null);
        manager = FooterManager.getInstance(context);
    }

    @Test
    public void downloadsOnceThenAsksWithETagWhenExpired() throws Exception {
        // run is called on the test thread, so the download has finished before the assertions.
        new FooterUpdateTask(manager).run();
        assertEquals(1, manager.resultCode);
        StubServer.Request first = StubServer.lastRequest("/client/android/footer.zip");
        assertEquals("320", first.param("width"));
        assertTrue(new File(context.getFilesDir(), "footer.zip").exists());
        assertEquals(4, manager.getPageItems().size());
        assertEquals(8, manager.getMenuItems().size());
        CacheInfoStore info = new CacheInfoStore(context);
        assertTrue(info.load());
        // isExpired2 is false right after a download, which is why the next run makes no request.
        assertFalse(info.isExpired2());

        // still fresh: the cached zip is used without a request
        new FooterUpdateTask(manager).run();
        assertEquals(1, manager.resultCode);
        // lastRequest still returns the first request object, so the second run sent nothing.
        assertSame(first, StubServer.lastRequest("/client/android/footer.zip"));

        // expired: the server is asked with the ETag, answers 304, and the cached zip is used
        assertTrue(info.save(info.getEtag(), "Thu, 01 Jan 2009 00:00:00 GMT"));
        new FooterUpdateTask(manager).run();
        assertEquals(1, manager.resultCode);
        // The stored ETag is sent wrapped in double quotes.
        assertEquals("\"" + info.getEtag() + "\"", StubServer.lastRequest("/client/android/footer.zip").header("If-None-Match"));
        assertEquals(4, manager.getPageItems().size());
    }

    @Test
    public void badDownloadKeepsTheCachedSkin() throws Exception {
        new FooterUpdateTask(manager).run();
        CacheInfoStore info = new CacheInfoStore(context);
        assertTrue(info.load());
        assertTrue(info.save(info.getEtag(), "Thu, 01 Jan 2009 00:00:00 GMT"));
        // This reply has a non-zip body and a new ETag; the finally restarts FooterStub so the
        // normal replies return even if the run throws.
        StubServer.register("/client/android/footer", r -> new StubServer.Reply(200, "application/zip", "not a zip")
                .header("ETag", "\"bad\"").header("Expires", "Thu, 01 Jan 2009 00:00:00 GMT"));
        try {
            new FooterUpdateTask(manager).run();
        } finally {
            FooterStub.start();
        }
        assertEquals(1, manager.resultCode);
        assertTrue(new File(context.getFilesDir(), "footer.zip").exists());
        // The bad body is not kept: footer.tmp is gone and footer.zip still holds the earlier skin
        // with its 4 page items.
        assertFalse(new File(context.getFilesDir(), "footer.tmp").exists());
        assertEquals(4, manager.getPageItems().size());
    }

    @Test
    public void serverFailureFallsBackToBundledSkin() throws Exception {
        StubServer.register("/client/android/footer", r -> new StubServer.Reply(503, "text/plain", "down"));
        try {
            CountDownLatch ready = new CountDownLatch(1);
            // loadAsync reports completion through the callback, so a latch waits up to 20 seconds
            // for it.
            manager.loadAsync(ready::countDown);
            assertTrue(ready.await(20, TimeUnit.SECONDS));
        } finally {
            FooterStub.start();
        }
        assertEquals(1, manager.resultCode);
        // No cache info is saved for the bundled copy.
        assertFalse(new CacheInfoStore(context).load());
        try (InputStream bundled = context.getAssets().open("ggee/footer/footer.zip")) {
            // The bundled asset is copied byte for byte to footer.zip.
            assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(new File(context.getFilesDir(), "footer.zip").toPath()));
        }
        assertEquals("https://g-jacket.platform.example/jacket/1.0.0/view/jacket/mypage.html",
                ((FooterItem) manager.getPageItems().get(0)).getLabel());
    }
}
