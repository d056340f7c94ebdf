/*
 * Starts the game screen, Launcher, with Robolectric the way the ticket loader starts it, on a
 * ShadowRuntime that records each engine call as a string, along with the launch values it got.
 * launch goes through the whole start: setup, first window focus, a turn to landscape, then a
 * 470x320 surface whose callbacks are fired by hand. Tests then feed in touches, keys, lifecycle
 * changes, broadcasts, activity results and the engine callbacks on the package's Runtime class.
 * They read the outcome from the recorded calls, the views GameViewManager holds by number,
 * dialogs, toasts and started intents. The before and after methods reset the process-wide state
 * that the launcher keeps.
 */
package com.galsanix.vividruntime.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galsanix.vividruntime.core.UserConfig;
import com.galsanix.vividruntime.launcher.extension.ExtensionManager;
import com.galsanix.vividruntime.launcher.extension.Extensions;
import com.norratro.config.RuntimePaths;
import com.norratro.sns.JacketActivity;
import com.norratro.utils.android.PrefsStore;
import com.norratro.utils.http.Resources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubs.engine.ShadowRuntime;

/** The game screen as the start screen starts it, on the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    static final String PKG = "com.norratro.vividruntime.gg_893";
    File root;
    ActivityController<Launcher> controller;
    Launcher launcher;

    /** Each test is a new process: the launcher's process-wide state starts over. */
    @Before
    public void freshProcess() throws Exception {
        // runtimeQuitting is a private static flag that a quit in an earlier test would leave set,
        // so it is put back to false by reflection.
        Field quitting = Launcher.class.getDeclaredField("runtimeQuitting");
        quitting.setAccessible(true);
        quitting.set(null, false);
        ShadowRuntime.reset();
        // A trial from an earlier test would otherwise leave its countdown in the shared
        // TrialManager.
        TrialManager.getInstance().countdown = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = new File(Environment.getExternalStorageDirectory(), "ticket");
        // The location entry in this default config is what makes isUseLocation report true later
        // on.
        writeConfig("<location>1</location>");
    }

    /** The process ends: the game's pack data no longer serves resources. */
    @After
    public void endProcess() {
        // Resources and GameViewManager are process-wide, so clearing them keeps one test's pack
        // data and views out of the next.
        Resources.setSource(null);
        GameViewManager.getInstance().clearAll();
    }

    /**
     * Writes root/893/config.xml with build 12 and version 1.2, putting the requirements text
     * inside the config element so a test can add splash or location entries; a later call
     * overwrites the file.
     */
    void writeConfig(String requirements) throws IOException {
        File dir = new File(root, "893");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "config.xml"))) {
            w.write("<config><application build=\"12\" version=\"1.2\"/>" + requirements + "</config>");
        }
    }

    /** The intent TicketLoaderCallback.launchGame sends. */
    Intent startIntent() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setClassName(PKG, Launcher.class.getName());
        i.putExtra("appid", "893");
        i.putExtra("rootdirectory", root.getPath());
        i.putExtra("cookie_url", "https://g-api.platform.example/app/1.0.0/api/");
        i.putExtra("arguments", new String[] {"stage=2"});
        i.putExtra("playtype", "ticketloader");
        return i;
    }

    /** Start, first focus (the view chain), the turn to the landscape it asks for, then the surface. */
    Launcher launch(Intent intent) {
        controller = Robolectric.buildActivity(Launcher.class, intent).setup();
        launcher = controller.get();
        controller.windowFocusChanged(true);
        idle();
        // Adding +land to the qualifiers and passing the new configuration to configurationChange
        // acts as the rotation the game asks for.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(launcher.getResources().getConfiguration());
        idle();
        GameSurfaceView2 s = surface();
        // Robolectric's fake holder has no real surface, so its callbacks are called by hand with
        // 470x320; the touch scaling and the screenshot widths below depend on this size.
        for (SurfaceHolder.Callback cb : shadowOf(s).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(s.getHolder());
            cb.surfaceChanged(s.getHolder(), PixelFormat.RGBA_8888, 470, 320);
        }
        return launcher;
    }

    static GameSurfaceView2 surface() {
        // View 2 is the game surface; the tests also read view 3 as the splash, 8 as the jacket, 6
        // as the full-screen cover and 12 as the resource check view.
        return (GameSurfaceView2) GameViewManager.getInstance().getView(2);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MotionEvent touch(int action, float x, float y) {
        // A one-pointer event at time 0 with no meta state.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /** The last started activity, after the GL probe the first start asks for. */
    Intent started() {
        Intent i = shadowOf(launcher).getNextStartedActivity();
        // Starts of RuntimeInitActivity are skipped, so the caller gets the intent under test, or
        // null once none is left.
        while (i != null && i.getComponent().getClassName().endsWith("RuntimeInitActivity")) {
            i = shadowOf(launcher).getNextStartedActivity();
        }
        return i;
    }

    @Test
    public void startReachesEngineLaunchWithItsExtensions() {
        launch(startIntent());
        // The launch values are the runtime folder in the app's data dir, the apk, the game root,
        // the app id and an empty string; the arguments extra passes through as given.
        assertArrayEquals(new String[] {"/data/data/" + PKG + "/runtime/", launcher.getApplicationInfo().sourceDir,
                root.getPath(), "893", ""}, ShadowRuntime.launchValues);
        assertArrayEquals(new String[] {"stage=2"}, ShadowRuntime.launchArgs);
        assertTrue(ShadowRuntime.calls.contains("surfaceChanged 470 320"));
        ExtensionManager manager = (ExtensionManager) ShadowRuntime.extension;
        // Each of the 17 extensions must be found by its own name in the manager that the engine
        // was given.
        assertEquals(17, Extensions.values().length);
        for (Extensions e : Extensions.values()) {
            assertEquals(e.toString(), manager.getExtensonByName(e.toString()).getExtensionName());
        }
        // the view tree: splash over the surface, the jacket around it; the GL probe is asked for
        assertEquals(View.VISIBLE, GameViewManager.getInstance().getView(3).getVisibility());
        assertTrue(GameViewManager.getInstance().getView(8) instanceof Jacket);
        // 65544 is the request code the GL probe is started with; later tests skip past starts
        // with this code.
        assertEquals(65544, shadowOf(launcher).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void touchKeysAndLifecycleReachTheEngine() throws Exception {
        launch(startIntent());
        // The launch's own calls are cleared, so the list holds only what the input and lifecycle
        // produce, in order.
        ShadowRuntime.calls.clear();
        GameSurfaceView2 s = surface();
        s.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 50));
        s.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 120, 60));
        s.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 120, 60));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        controller.pause().resume();
        // 21 is Android's KEYCODE_DPAD_LEFT, which reaches the engine unchanged.
        assertEquals(Arrays.asList("touchDown 0 100 50 true", "touchMove 0 120 60", "touchUp 0 120 60 true",
                "keyDown 21 0 0", "keyUp 21 0 0", "pause", "resume"), ShadowRuntime.calls);
        controller.windowFocusChanged(false);
        assertTrue(ShadowRuntime.calls.contains("focusChanged false"));

        // a long Back opens the finish menu (jacket, continue, finish, cancel); finish quits the engine
        launcher.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1, 0, 0, 0,
                KeyEvent.FLAG_LONG_PRESS));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(4, dialog.getItems().length);
        // Item 2 is finish.
        dialog.clickOnItem(2);
        assertTrue(ShadowRuntime.calls.contains("quit"));
        Thread.sleep(700); // the quit's finish timer
        assertTrue(launcher.isFinishing());
        // and its timer ends the process ten seconds on, whatever the game does
        for (int i = 0; i < 120 && !ShadowProcess.wasKilled(Process.myPid()); i++) Thread.sleep(100);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashArtComesFromTheGamesDataFolder() throws IOException {
        writeConfig("<splash>s.png</splash>");
        // Native graphics mode lets the red 40x60 PNG be decoded and drawn, so the splash's centre
        // pixel can be read back.
        Bitmap art = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(root, "893/s.png"))) {
            art.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        launch(startIntent());
        View splash = GameViewManager.getInstance().getView(3);
        // Draws the splash into an off-screen bitmap of its laid-out size.
        Bitmap screen = Bitmap.createBitmap(splash.getWidth(), splash.getHeight(), Bitmap.Config.ARGB_8888);
        splash.draw(new Canvas(screen));
        assertEquals(Color.RED, screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));
    }

    @Test
    public void fixedSizeGameIsCentredAndTouchesScaled() {
        Intent intent = startIntent();
        intent.putExtra("fixedsize", "480x480");
        intent.putExtra("aspect", "fixed");
        launch(intent);
        // 470x320 shows a 480x480 game at 320x320 from x=75, at 2/3 of its size
        assertEquals(320, surface().getLayoutParams().width);
        ShadowRuntime.calls.clear();
        // A touch at (100, 50) on the surface is divided by 2/3: 100 × 1.5 = 150 and 50 × 1.5 =
        // 75.
        surface().dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 50));
        surface().dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 50));
        // the full-screen layer above the game hands touches on with the offset
        View cover = GameViewManager.getInstance().getView(6);
        // The cover spans the whole screen, so the x offset of 75 is taken off first: (175 − 75) ×
        // 1.5 = 150, and y gives 75 as before.
        cover.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 175, 50));
        assertEquals(Arrays.asList("touchDown 0 150 75 true", "touchUp 0 150 75 true", "touchDown 0 150 75 true"),
                ShadowRuntime.calls);
    }

    @Test
    public void activityResultsRestartThroughTheStartScreen() {
        launch(startIntent());
        // the social portal's "play" result: the chosen game from the start screen, as a direct play
        Intent play = new Intent().putExtra("appid", "894").putExtra("arguments", new String[] {"x"});
        // 65539 is the request code the social portal is started with, as the jacket test asserts,
        // and result 131078 is its play.
        shadowOf(launcher).callOnActivityResult(65539, 131078, play);
        idle();
        // The launcher restarts through TicketLoader with the new game's id, a direct play type
        // and the given arguments, and finishes itself.
        Intent start = started();
        assertEquals("com.galsanix.vividruntime.ticketloader.TicketLoader", start.getComponent().getClassName());
        assertEquals("894", start.getStringExtra("appid"));
        assertEquals("direct", start.getStringExtra("playtype"));
        assertArrayEquals(new String[] {"x"}, start.getStringArrayExtra("arguments"));
        assertTrue(launcher.isFinishing());

        // the portal's store result opens the start screen on that game's page
        launch(startIntent());
        // Result 131075 carries appid 895, which the start screen gets as the arguments {895,
        // gototop}.
        shadowOf(launcher).callOnActivityResult(65539, 131075, new Intent().putExtra("appid", "895"));
        idle();
        assertArrayEquals(new String[] {"895", "gototop"}, started().getStringArrayExtra("arguments"));

        // the time-over page's restart result starts the game screen again
        launch(startIntent());
        // 65540 is the time-over page's request code, as the trial test asserts, and 131077 asks
        // for a restart.
        shadowOf(launcher).callOnActivityResult(65540, 131077, null);
        assertEquals(Launcher.class.getName(), started().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void engineCallbacksDoTheirWork() throws Exception {
        launch(startIntent());
        // The engine reads these through static methods: the locale, env values (volume defaults
        // to 100, and an unknown key gives an empty string rather than null), the common dir, and
        // the requirements taken from config.xml.
        assertEquals("en_US", Runtime.getLocale());
        assertEquals("100", Runtime.getEnv("volume"));
        assertEquals("", Runtime.getEnv("nothing"));
        assertEquals(RuntimePaths.COMMON_DIR, Runtime.getCommonDir());
        assertTrue(Runtime.isUseLocation());
        assertFalse(Runtime.isUseRecord());
        assertEquals(0, Runtime.stereoIsAvailability());
        assertEquals(1.0f, Runtime.stereoGetDepth(), 0);
        Vibrator vibrator = (Vibrator) launcher.getSystemService(Context.VIBRATOR_SERVICE);
        Runtime.vibrate(true);
        assertTrue(shadowOf(vibrator).isVibrating());
        Runtime.vibrate(false);
        assertFalse(shadowOf(vibrator).isVibrating());

        // the engine's first frame hides the splash, kept at least a second
        Runtime.invisibleRuntimeLogo();
        // The splash is kept for at least a second, so a second of main-looper time passes before
        // it is gone.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, GameViewManager.getInstance().getView(3).getVisibility());

        // the download service's install results reach the engine
        for (String result : new String[] {"installed", "uninstalled", "installerror"}) {
            // Each broadcast is forwarded to the engine by name; installerror arrives as
            // install_error.
            launcher.sendBroadcast(new Intent("android.intent.action.vividruntime." + result));
        }
        idle();
        assertTrue(ShadowRuntime.calls.containsAll(Arrays.asList("installed", "uninstalled", "install_error")));

        Runtime.appFinish();
        idle();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void trialCountsOnlyWhileFocusedThenOpensTheTimeOverPage() throws Exception {
        launch(startIntent());
        Runtime.trialSetTime(90);
        idle();
        // 90 seconds are shown as 1 min 30 s.
        assertEquals("Trial: you can play for 1 min 30 s.", ShadowToast.getTextOfLatestToast());
        CountdownTimer timer = TrialManager.getInstance().countdown;
        timer.cancelTimer(); // the test ticks the seconds itself
        CountdownTask tick = new CountdownTask(timer);
        controller.windowFocusChanged(false);
        // Unfocused, a tick does not count, so elapsed stays at 0.
        tick.run();
        assertEquals(0, timer.elapsedSeconds);
        controller.windowFocusChanged(true);
        // setting the clock restarts the countdown's timer, which goes on counting
        launcher.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        idle();
        // 1.3 s of real time lets the restarted timer count one second before it is cancelled
        // again.
        Thread.sleep(1300);
        timer.cancelTimer();
        assertEquals(1, timer.elapsedSeconds);
        // 89 more ticks plus the one counted above make the full 90, which shows the time-over
        // toast and starts the page.
        for (int i = 1; i < 90; i++) {
            tick.run();
        }
        idle();
        assertEquals("The trial time is over.", ShadowToast.getTextOfLatestToast());
        IntentForResult page = shadowOf(launcher).getNextStartedActivityForResult();
        // Starts with the GL probe's code 65544 are skipped to reach the time-over page, started
        // with 65540 and timeout set.
        while (page.requestCode == 65544) {
            page = shadowOf(launcher).getNextStartedActivityForResult();
        }
        assertEquals(65540, page.requestCode);
        assertTrue(page.intent.getBooleanExtra("timeout", false));
        // any answer but restart ends the game
        shadowOf(launcher).callOnActivityResult(65540, 0, null);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void gamepadCentreAndAltBackBecomeButtons() {
        Configuration hidden = new Configuration();
        hidden.navigationHidden = Configuration.NAVIGATIONHIDDEN_NO;
        // Without the gamepad library, a visible navigation reports 1.
        assertEquals(1, new KeyHandlerManager(launcherContext()).checkConfiguration(hidden));
        // A new KeyHandlerManager is built after the system shared library is registered, so the
        // gamepad is present for it.
        shadowOf(launcherContext().getPackageManager()).addSystemSharedLibraryName("xperiaplaycertified");
        KeyHandlerManager keys = new KeyHandlerManager(launcherContext());
        ShadowRuntime.calls.clear();
        keys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        keys.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, KeyEvent.META_ALT_ON));
        keys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Centre down becomes 97 and Alt+Back up becomes 96, Android's KEYCODE_BUTTON_B and
        // KEYCODE_BUTTON_A; a plain Back down sends nothing to the engine.
        assertEquals(Arrays.asList("keyDown 97 0 0", "keyUp 96 0 0"), ShadowRuntime.calls);
        // the gamepad counts as there while its navigation cover is open
        assertEquals(0, keys.checkConfiguration(hidden));
        hidden.navigationHidden = Configuration.NAVIGATIONHIDDEN_YES;
        assertEquals(1, keys.checkConfiguration(hidden));
    }

    static Context launcherContext() {
        // The application context is enough, since the key handler is built without an activity.
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void jacketBannerLaysOutAndOpensTheSocialPortal() throws IOException {
        launch(startIntent());
        Jacket jacket = (Jacket) GameViewManager.getInstance().getView(8);
        // The screen size is taken from the jacket itself, so the expected rectangles follow
        // whatever size the launch gave.
        int w = jacket.screenWidth;
        int h = jacket.screenHeight;
        int[] rect = new int[4];
        // Command 8192 with flag 8 shows the banner and returns 0; repeating it while the banner
        // is shown returns -2.
        assertEquals(0, jacket.handleCommand(8192, 8));
        assertEquals(-2, jacket.handleCommand(8192, 8));
        idle();
        jacket.getBannerBounds(rect);
        // Bounds come as x, y, width, height: a strip 60 high across the bottom.
        assertArrayEquals(new int[] {0, h - 60, w, 60}, rect);
        jacket.drawBanner(true);
        idle();
        WebView bar = (WebView) jacket.getChildAt(1);
        assertEquals(View.VISIBLE, bar.getVisibility());
        String page = shadowOf(bar).getLastLoadedUrl();
        assertEquals("file:///android_asset/ggee/jacket/en/view/jacket_bar.html", page);
        // Opening the asset proves that the loaded page exists in the app's assets.
        launcher.getAssets().open(page.substring("file:///android_asset/".length())).close();
        jacket.handleCommand(8193, 1);
        // After 8193, showing with 8 | 0x20 gives a 96x96 square centred at the bottom; for a
        // width of 470, x = (470 − 96) / 2 = 187.
        assertEquals(0, jacket.handleCommand(8192, 8 | 0x20));
        jacket.getBannerBounds(rect);
        assertArrayEquals(new int[] {(w - 96) / 2, h - 96, 96, 96}, rect);

        // the banner page's jacket_goSocial: without a session the sign-in notice, with one the portal
        Jacket.JI bridge = (Jacket.JI) shadowOf(bar).getJavascriptInterface("vividruntime");
        bridge.jacket_goSocial();
        idle();
        assertEquals(launcher.getString(StringIds.jacketAlertTitle),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // A session stored under local_lsik with PrefsStore's encrypted put lets the portal open
        // instead of the notice.
        PrefsStore.putEncrypted(launcher, "local_lsik", "ryoma_app_store_session_key=s3ss10n", "nvme0oda4tyu3gjs");
        bridge.jacket_goSocial();
        IntentForResult portal = shadowOf(launcher).getNextStartedActivityForResult();
        while (portal.requestCode == 65544) {
            portal = shadowOf(launcher).getNextStartedActivityForResult();
        }
        assertEquals(65539, portal.requestCode);
        assertEquals(JacketActivity.class.getName(), portal.intent.getComponent().getClassName());
        assertEquals("893", portal.intent.getStringExtra("appid"));
    }

    @Test
    public void settingsAreSavedAndScreenshotsStored() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(PKG).applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        launch(startIntent());
        // Menu item 101 opens the volume dialog, and item 100 opens the vibration dialog.
        shadowOf(launcher).clickMenuItem(101);
        AlertDialog volume = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) volume.findViewById(IdRes.volumeSeekBar)).setProgress(40);
        // The value label follows the seek bar as it moves.
        assertEquals("40", ((TextView) volume.findViewById(IdRes.volumeValue)).getText().toString());
        ((CheckBox) volume.findViewById(IdRes.volumeMute)).setChecked(true);
        volume.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(launcher).clickMenuItem(100);
        AlertDialog vibration = ShadowAlertDialog.getLatestAlertDialog();
        ((ToggleButton) vibration.findViewById(IdRes.vibrationToggle)).setChecked(false);
        vibration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Reloads the saved user config for 893 from the game root to check what the dialogs
        // stored; mute shows up as the env value "1".
        UserConfig.getInstance().load(root.getPath(), "893");
        assertEquals(40, UserConfig.getInstance().getVolume());
        assertEquals("1", Runtime.getEnv("mute"));
        assertFalse(UserConfig.getInstance().isVibrationEnabled());

        // developer mode: the screenshot broadcast stores the engine's frame as a PNG
        File shots = new File(LaunchGameManager.getRootDirectory(), "screenshot");
        launcher.sendBroadcast(new Intent("android.intent.action.vividruntime.screenshot"));
        idle();
        File[] pngs = shots.listFiles();
        assertEquals(1, pngs.length);
        // The frame's width is the 470 given to surfaceChanged.
        assertEquals(470, BitmapFactory.decodeFile(pngs[0].getPath()).getWidth());
        launcher.sendBroadcast(new Intent("android.intent.action.vividruntime.delete_screenshot"));
        idle();
        assertFalse(shots.exists());

        // the menu's screenshot is written to the gallery folder after three seconds, then handed to the media store
        shadowOf(launcher).clickMenuItem(4);
        List<ShadowContentResolver.InsertStatement> added = shadowOf(launcher.getContentResolver()).getInsertStatements();
        // The write happens off the main thread after a delay, so the insert is polled for up to
        // ten seconds of real time.
        for (int i = 0; i < 100 && added.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The inserted row's DATA column holds the path of the written file.
        File shot = new File(added.get(0).getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/100_GGEE"), shot.getParentFile());
        assertTrue(shot.getName().startsWith("893-"));
        assertEquals(470, BitmapFactory.decodeFile(shot.getPath()).getWidth());
    }

    @Test
    public void resourceCheckOverlayShowsWhatTheEngineSends() {
        Intent intent = startIntent();
        intent.putExtra("reschk", true);
        launch(intent);
        // With reschk set, the engine is launched with flags 2.
        assertEquals(2, ShadowRuntime.launchFlags);
        Runtime.updateResourceCheck("tex.png 12KB", new float[] {16f, 8f, 20f});
        idle();
        ResourceCheckView view = (ResourceCheckView) GameViewManager.getInstance().getView(12);
        assertEquals("tex.png 12KB", view.infoText.getText().toString());
        // the bar runs from half a frame to 1.75 frames: row 0 from 0.5, row 1 to 0.75
        assertEquals(50f, ((android.widget.LinearLayout.LayoutParams) view.leadBars[0].getLayoutParams()).weight, 0.01);
        assertEquals(75f, ((android.widget.LinearLayout.LayoutParams) view.midBars[1].getLayoutParams()).weight, 0.01);
        // the finish menu's first item says resource check settings and opens them
        launcher.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1, 0, 0, 0,
                KeyEvent.FLAG_LONG_PRESS));
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // With reschk set, the finish menu's first item is the resource check button.
        assertEquals(launcher.getString(StringIds.resourceCheckButton), menu.getItems()[0].toString());
        menu.clickOnItem(0);
        idle();
        assertEquals(launcher.getString(StringIds.resource_check_settings_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
