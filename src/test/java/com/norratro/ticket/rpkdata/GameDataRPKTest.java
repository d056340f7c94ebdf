package com.norratro.ticket.rpkdata;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.galsanix.vividruntime.ticketloader.TicketLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.GameDataStub;
import stubs.MarketServerStub;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameDataRPKTest {
    TicketLoader activity;
    GameDataRPK data;
    final List<Integer> results = new ArrayList<>();
    final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() {
        GameDataStub.start();
        System.setProperty("robolectric.bindRealServices", "true");
        MarketServerStub.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        activity = Robolectric.buildActivity(TicketLoader.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        data = new GameDataRPK(activity, "893");
        data.setListeners(results::add, codes::add);
    }

    void run(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void explore() throws Exception {
        data.appSize = 100;
        data.buildNo = "2";
        GameDataRPK.startInstall(data);
        for (int i = 0; i < 100 && results.isEmpty(); i++) { run(300); TicketDeviceUtil d = data.downloader; if (d != null) System.out.println("DBG " + d.isServiceInterface() + " cnt=" + d.getDownloadApplicationCount() + " st=" + d.getDownloadApplicationInfoFromId("893") + " err=" + d.getDownloadApplicationGetLastErrorCode()); }
        System.out.println("RESULTS " + results + " CODES " + codes);
        System.out.println("SVC " + shadowOf(activity).getNextStartedService());
        System.out.println("REQ " + StubServer.lastRequest("application.download.ro"));
        System.out.println("DLG " + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() + " " + (org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() == null ? "" : shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        System.out.println("BC " + shadowOf(activity.getApplication()).getBroadcastIntents());
    }
}
