package com.galsanix.vividruntime.launcher.extension;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.galsanix.vividruntime.launcher.LaunchConfig;
import com.galsanix.vividruntime.launcher.Launcher;
import com.norratro.utils.http.Resources;

import org.junit.After;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import stubs.engine.ShadowRuntime;

/**
 * Starts Launcher as Android does and hands out what the engine stand-in was given. Each test is a
 * game run in a fresh process: the process-wide state it leaves is dropped afterwards.
 */
abstract class EngineHost {
    static ActivityController<Launcher> controller;

    static final String ROOT = RuntimeEnvironment.getApplication().getFilesDir().getPath();

    /**
     * The manager the engine received, after Launcher's first focus built the game view of app 1234,
     * whose config.xml holds the given requirement tags.
     */
    static ExtensionManager start(String requirements, String... extras) throws Exception {
        File app = new File(ROOT, "1234");
        app.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(app, "config.xml"));
        out.write(("<application build=\"7\" version=\"1.2\">" + requirements + "</application>").getBytes("UTF-8"));
        out.close();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Launcher.class)
                .putExtra("appid", "1234").putExtra("playtype", "ticketloader").putExtra("orientation", "portrait")
                .putExtra("rootdirectory", ROOT);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        for (String name : new String[] {"Launcher.runtimeQuitting", "LaunchConfig.finishRequested"}) {
            Class<?> owner = name.startsWith("Launcher") ? Launcher.class : LaunchConfig.class;
            Field field = owner.getDeclaredField(name.substring(name.indexOf('.') + 1));
            field.setAccessible(true);
            field.set(owner == LaunchConfig.class ? LaunchConfig.getInstance() : null,
                    field.getType() == boolean.class ? (Object) false : null);
        }
        ShadowRuntime.calls.clear();
        ShadowAlertDialog.reset();
        controller = Robolectric.buildActivity(Launcher.class, intent).setup();
        controller.get().onWindowFocusChanged(true);
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return (ExtensionManager) ShadowRuntime.extension;
    }

    @After
    public void endProcess() {
        Resources.setSource(null);
    }

    static <T extends MyExtensionInterface> T ext(ExtensionManager manager, Class<T> type) {
        return type.cast(manager.getExtensonByName(type.getSimpleName()));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes a call from an engine thread; await runs the main looper until it returns. */
    static <T> FutureTask<T> async(Callable<T> call) {
        FutureTask<T> task = new FutureTask<T>(call);
        new Thread(task).start();
        return task;
    }

    static <T> T await(FutureTask<T> task) throws Exception {
        until(task::isDone);
        return task.get(1, TimeUnit.MILLISECONDS);
    }

    static <T> T call(Callable<T> call) throws Exception {
        return await(async(call));
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    /** The dialog on screen once an engine thread has asked for one. */
    static AlertDialog dialog() throws InterruptedException {
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
