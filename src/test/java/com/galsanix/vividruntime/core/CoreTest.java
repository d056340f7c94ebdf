/*
 * Robolectric tests of RequirementsUtil and ShortcutUtil. The first test writes a game's
 * config.xml under the app's files directory. It checks that each requirement getter follows that
 * config, combined with a device feature in the camera's case, and that a re-init for a game with
 * no config clears them. The second checks the platform version gate against this APK's version.
 * The third checks the broadcasts sent to install and then remove a home-screen shortcut.
 */
package com.galsanix.vividruntime.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.galsanix.vividruntime.launcher.LaunchGameManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game's requirements and the home-screen shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds one game folder per app id, each with its config.xml.
     */
    final File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apps");

    /**
     * Wraps body in a config root and writes it to root/id/config.xml, creating the folder first;
     * an existing file is overwritten.
     */
    void config(String id, String body) throws IOException {
        new File(root, id).mkdirs();
        try (FileWriter w = new FileWriter(new File(root, id + "/config.xml"))) {
            w.write("<config>" + body + "</config>");
        }
    }

    @Test
    public void requirementsComeFromTheGamesConfigAndTheDevice() throws Exception {
        config("1", "<location>1</location><backgroundcamera>true</backgroundcamera><inappbilling>0</inappbilling>"
                + "<splash>s.png</splash>");
        // The device reports no camera, so a game that asks for the background camera has it
        // enabled yet fails the check.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        RequirementsUtil r = RequirementsUtil.getInstance();
        r.init(context, root.getPath(), new Handler(Looper.getMainLooper()), "1");
        assertTrue(r.checkLocation());
        assertFalse(r.checkInAppBilling());
        assertFalse(r.checkAudioRecording());
        assertTrue(r.isBackgroundCameraEnabled());
        assertFalse(r.checkBackgroundCamera()); // asked for, but the device has no camera
        assertEquals("s.png", r.getSplashImage());
        // another game without a config asks for nothing
        r.init(context, root.getPath(), null, "2");
        // Game 2 has no folder, so every requirement read here is false.
        assertFalse(r.checkLocation());
        assertFalse(r.isStatusbarEnabled());
    }

    @Test
    public void onlyAPlatformNewerThanThisApkStopsTheGame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This test writes under LaunchGameManager's root directory, not under the files-directory
        // root used above.
        File dir = new File(LaunchGameManager.getRootDirectory(), "7");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "config.xml"))) {
            w.write("<config><application platformversion=\"11\"/></config>");
        }
        // this APK is version 1.0, read as 10; the dialog and its listener: GameEntryTest
        assertFalse(RequirementsUtil.checkRequirementVersion(activity, "7", null));
        try (FileWriter w = new FileWriter(new File(dir, "config.xml"))) {
            w.write("<config><application platformversion=\"10\"/></config>");
        }
        // Version 10, equal to this APK's, passes, and an app id with no config file passes as
        // well.
        assertTrue(RequirementsUtil.checkRequirementVersion(activity, "7", null));
        assertTrue(RequirementsUtil.checkRequirementVersion(activity, "none", null));
    }

    @Test
    public void shortcutsStartTheGameThroughTheRouter() throws Exception {
        File icon = new File(LaunchGameManager.getRootDirectory(), "5/icon.png");
        icon.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The test relies on this icon path reaching the PNG written above; the non-null icon
        // extra checked below shows that it did.
        ShortcutUtil.sendInstallShortcut(context, "5", "Five", "/res/5/icon.png");
        ShortcutUtil.removeShortcut(context, "5", "Five");
        // The broadcasts come back in the order they were sent: install first, then uninstall.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
        assertNotNull(sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", sent.get(1).getAction());
        // Both broadcasts must carry the same start intent, aimed at the router activity with the
        // app id extra, and the same shortcut name, so the removal names the shortcut that was
        // installed.
        for (Intent i : sent) {
            Intent start = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            assertEquals("com.galsanix.vividruntime.launcher.IntentReceiverActivity", start.getComponent().getClassName());
            assertEquals("5", start.getStringExtra("appid"));
            assertEquals("Five", i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        }
    }
}
