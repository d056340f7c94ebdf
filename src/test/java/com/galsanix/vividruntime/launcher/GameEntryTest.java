/*
 * Starts the entry router IntentReceiverActivity and the game menu GameMenuActivity with
 * Robolectric, and checks where each sends the user. The router sends a manager play to the game
 * screen and other starts to the menu. It also sends a push for the game already running to the
 * menu, going by the app id it keeps in a static field. For an id with no registry row the menu
 * starts the game screen. For an installed game it shows the game's page, from which a data verify
 * or a platform update prompt follows. Static state is reset before each test.
 */
package com.galsanix.vividruntime.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.norratro.sns.GameWebHostTest;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.engine.ShadowRuntime;

/** The entry router and the web game menu of an installed game. */
@RunWith(RobolectricTestRunner.class)
public class GameEntryTest {
    static final String PKG = "com.norratro.vividruntime.gg_893";

    @Before
    public void freshProcess() {
        // The router, the runtime shadow and the menu keep static state that would otherwise carry
        // over from an earlier test.
        IntentReceiverActivity.currentAppId = null;
        ShadowRuntime.reset();
        GameMenuActivity.gameStarted = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A game installed under the launcher's root, registered in the app database. */
    static void install(String id, String title, String platformVersion) throws IOException {
        // Writes a config with the given platform version and a 90-wide icon under the launcher's
        // root, then adds the registry row with an empty version code.
        File dir = new File(LaunchGameManager.getRootDirectory(), id);
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "config.xml"))) {
            w.write("<config><application build=\"3\" version=\"1.0\" platformversion=\"" + platformVersion
                    + "\"/><icon width=\"90\">icon.png</icon></config>");
        }
        AppRegistry.insertApp(RuntimeEnvironment.getApplication(), LaunchGameManager.getRootDirectory(), id, title,
                "Dev", "");
    }

    static Intent main(Class<?> target, String appId) {
        Intent i = new Intent(Intent.ACTION_MAIN).setClassName(PKG, target.getName());
        return appId == null ? i : i.putExtra("appid", appId);
    }

    /**
     * Builds the router through resume, checks that it finished, and returns the intent it
     * started.
     */
    static Intent routed(Intent start) {
        Activity a = Robolectric.buildActivity(IntentReceiverActivity.class, start).setup().get();
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void routerSendsManagerPlaysToTheGameAndTheRestToTheMenu() {
        assertEquals(GameMenuActivity.class.getName(), routed(main(IntentReceiverActivity.class, "900"))
                .getComponent().getClassName());
        // Cleared so that the next route does not see 900 as the game already running.
        IntentReceiverActivity.currentAppId = null;
        Intent game = routed(main(IntentReceiverActivity.class, "900").putExtra("playtype", "manager"));
        assertEquals(Launcher.class.getName(), game.getComponent().getClassName());
        assertEquals("900", game.getStringExtra("appid"));
        // a push for the game already running goes straight to its menu, as a new task
        Intent push = main(IntentReceiverActivity.class, "900").putExtra("opensns", "NEWS")
                .putExtra("playtype", "manager");
        // The manager play above left 900 as the running game, so this push goes to the menu and
        // keeps its opensns extra.
        Intent menu = routed(push);
        assertEquals(GameMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("NEWS", menu.getStringExtra("opensns"));
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void menuStartsAnUnknownGameAndShowsTheMenuOfAnInstalledOne() throws Exception {
        // it finishes in onCreate, so Android goes no further
        Activity unknown = Robolectric.buildActivity(GameMenuActivity.class, main(GameMenuActivity.class, "901"))
                .create().get();
        assertTrue(unknown.isFinishing());
        // An id with no row makes the menu finish in onCreate and start the Launcher class.
        assertEquals(Launcher.class.getName(), shadowOf(unknown).getNextStartedActivity().getComponent().getClassName());

        install("902", "Star Game", "1");
        GameMenuActivity.gameStarted = false;
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class, main(GameMenuActivity.class, "902"))
                .setup().get();
        assertFalse(menu.isFinishing());
        assertNotNull(menu.menu);
        // "back to category" asks, then verifies the game data: the engine stand-in refuses
        shadowOf(menu).clickMenuItem(9);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The verify runs off the main thread, so this polls for up to five seconds for the
        // engine's verify call for 902, then waits and idles the main looper so that the refusal's
        // dialog is shown.
        for (int i = 0; i < 50 && !ShadowRuntime.calls.contains("verify " + LaunchGameManager.getRootDirectory() + " 902 "); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(menu.getString(StringIds.verifyFailed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        GameWebHostTest.awaitSplash(menu);
    }

    @Test
    public void gameNeedingANewerPlatformAsksForTheUpdateInstead() throws Exception {
        // Platform version 999 is higher than the runtime's, so the start button starts no game
        // and asks for an update instead.
        install("903", "New Game", "999");
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class, main(GameMenuActivity.class, "903"))
                .setup().get();
        menu.menu.onPause(); // the page's start button
        assertNull(shadowOf(menu).getNextStartedActivity());
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the update dialog starts an ACTION_VIEW intent.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(menu).getNextStartedActivity().getAction());
        GameWebHostTest.awaitSplash(menu);
    }
}
