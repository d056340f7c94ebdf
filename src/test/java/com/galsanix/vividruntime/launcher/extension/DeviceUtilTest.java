/*
 * Covers MyDeviceUtil in two setups: the download queue it runs through DownloadService when a
 * market-mode ExtensionManager makes it, and settings, shared data and toasts from the ordinary
 * game manager. Download calls go through call, so they run off the main thread while the main
 * looper keeps idling. A refused or cancelled download shows up as an installerror broadcast. Free
 * space is registered with ShadowStatFs before the market manager is made.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.galsanix.vividruntime.launcher.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowToast;

import stubs.MarketServerStub;

/** MyDeviceUtil's download queue in the market launcher, settings, shared data and toasts. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest extends EngineHost {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * MyDeviceUtil of the market launcher's manager (marketMode), which binds the download service
     * when it is made. (Its reconnect path unbinds first, which Robolectric answers with an endless
     * onServiceDisconnected/unbindService loop that Android does not have, so the tests bind up front.)
     */
    MyDeviceUtil marketDeviceUtil() throws Exception {
        MarketServerStub.start();
        Intent bind = new Intent(app, DownloadService.class);
        DownloadService service = Robolectric.buildService(DownloadService.class, bind).create().get();
        // The binder from onBind is registered for DownloadService's component, so the manager's
        // bindService connects to this service instance at once.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(bind));
        // start has to run first so that controller holds a Launcher, which the market manager
        // takes for its first two arguments; true selects marketMode, and idle lets the bind
        // callbacks run.
        start("");
        ExtensionManager market = new ExtensionManager(controller.get(), controller.get(), new View(app), true);
        idle();
        return ext(market, MyDeviceUtil.class);
    }

    @Test
    public void downloadQueueOfTheDownloadService() throws Exception {
        // Total, free and available blocks are 100000, 50000 and 50000, enough room for a download
        // of size 100.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        MyDeviceUtil util = marketDeviceUtil();
        assertTrue(util.isServiceInterface());
        // The title is sent with the &#44; entity and comes back at index 2 as "Game, Nine".
        assertEquals(0, (int) call(() -> util.applicationDownload("https://g-ap.platform.example/ro/get", "app9", "3",
                "Game&#44; Nine", "Dev", 100, "")));
        assertEquals(1, util.getDownloadApplicationCount());
        // Indexes 0, 1 and 2 of entry 0 return the id, the third argument and the unescaped title.
        assertEquals("app9", util.getDownloadApplicationTypeInfoFromIndex(0, 0));
        assertEquals("3", util.getDownloadApplicationTypeInfoFromIndex(0, 1));
        assertEquals("Game, Nine", util.getDownloadApplicationTypeInfoFromIndex(0, 2));
        assertEquals(0, util.applicationDownloadGetPauseStatus());
        // Pause and resume flip the pause status between 1 and 0 while the entry stays queued.
        util.applicationDownloadPause();
        assertEquals(1, util.applicationDownloadGetPauseStatus());
        util.applicationDownloadResume();
        assertEquals(0, util.applicationDownloadGetPauseStatus());
        // Cancelling finishes asynchronously, so the loop moves the main looper on 500 ms at a
        // time, up to 20 times (10 s), until the queue is empty.
        util.applicationDownloadCancel("app9");
        for (int i = 0; i < 20 && util.getDownloadApplicationCount() > 0; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, util.getDownloadApplicationCount());
        // An id that is no longer queued gives -1.
        assertEquals(-1, util.getDownloadApplicationInfoFromId("app9"));
        // Cancelling also sends the installerror broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "android.intent.action.vividruntime.installerror".equals(i.getAction())));
    }

    @Test
    public void downloadWithoutRoomIsRefused() throws Exception {
        // With only 100/10/10 blocks, a download of size 100000 is refused: it sends installerror
        // and never enters the queue.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
        MyDeviceUtil util = marketDeviceUtil();
        call(() -> util.applicationDownload("https://g-ap.platform.example/ro/get", "app9", "3", "Nine", "Dev", 100000, ""));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "android.intent.action.vividruntime.installerror".equals(i.getAction())));
        assertEquals(0, util.getDownloadApplicationCount());
    }

    @Test
    public void settingsAndSharedData() throws Exception {
        MyDeviceUtil util = ext(start(""), MyDeviceUtil.class);
        assertEquals(0, util.setShareData("level", "12"));
        assertEquals("12", util.getShareData("level"));
        util.setVibrateStatus(0);
        util.setShortcutStatus(0);
        // A second start makes a new manager, yet the two 0 settings survive, so they are kept
        // outside the extension instance.
        util = ext(start(""), MyDeviceUtil.class);
        assertEquals(0, util.getVibrateStatus());
        assertEquals(0, util.getShortcutStatus());
        util.showToast("Saved");
        // The toast is shown from posted work, so it appears only after idling.
        idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
