/*
 * Starts the app's launcher activity the way the system does and reports the resulting screen as
 * text and as a PNG. It first starts the stubs servers and marks external storage as mounted. It
 * then resolves the launch intent from the package manager and builds the activity through its
 * full setup lifecycle. After that it alternates idling the main looper with real sleeps, so
 * replies from other threads can post back. print walks the decor view tree depth first, writing
 * each visible WebView's page and each non-empty TextView's text; a showing dialog and the latest
 * toast are reported after it.
 */
package com.galsanix.vividruntime.ticketloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norratro.sns.PostRecordingWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): {@code mvn -q test -Dtest=StartApp}. Starts the manifest's MAIN/LAUNCHER
 * activity as Android would, under Robolectric with the stand-in servers of stubs/ running, runs its looper,
 * prints what the screen shows and writes the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PostRecordingWebView.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        stubs.GameDataStub.start();
        stubs.StoreStub.start();
        stubs.MarketServerStub.start();
        stubs.UserStub.start();
        stubs.FooterStub.start();
        stubs.InstallAdStub.start();
        // Mounted storage keeps the start screen from stopping at its no-storage dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // Android grants this normal permission of the manifest at install; the licence check runs with it.
        shadowOf(app).grantPermissions("com.android.vending.CHECK_LICENSE");
        // The class is loaded by name from the launch intent's component, so this test follows
        // whatever activity the manifest's launcher entry names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Ten rounds, each of 200 ms of looper time plus 200 ms of wall time, give about two
        // seconds for delayed main-thread tasks and background replies.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(200);
        }
        System.out.println("Activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        View root = activity.getWindow().getDecorView();
        // A view that has not been laid out has zero size, which createBitmap rejects, so each
        // side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless and ignores the quality argument; 100 is passed anyway.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * An invisible view stops the walk for its whole subtree, because its children are never
     * visited.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) {
            // The URL posted to the web view is preferred, and the last loaded URL is used only
            // when postedUrl is null.
            PostRecordingWebView web = Shadow.extract(view);
            System.out.println("  " + view.getClass().getSimpleName() + " page: "
                    + (web.postedUrl != null ? web.postedUrl : web.getLastLoadedUrl()));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Reached only for non-empty text, so blank labels leave no line in the output.
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
