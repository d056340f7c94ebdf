/*
 * Tests MyMovieBridge, MyMovie, MyCamera and MyImagePicker. Calls that block until a screen
 * returns run on a background thread through async. The test finds the Activity started for result
 * with opened, answers it with receiveResult, then reads the return code with await. The movie
 * overlay and the camera preview need a requirement tag in config.xml, and their views land in
 * layers fetched from GameViewManager by index. A second blocking call made while one is pending
 * is refused at once.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;

import com.galsanix.vividruntime.launcher.GameViewManager;
import com.galsanix.vividruntime.launcher.IdRes;
import com.galsanix.vividruntime.launcher.MovieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;

import stubs.engine.ShadowRuntime;

/** Movies, camera and image picker: the engine blocks until the screen they open returns. */
@RunWith(RobolectricTestRunner.class)
public class MediaExtensionsTest extends EngineHost {
    /**
     * The start comes from posted work, so this polls with until, idling the main looper for up to
     * 10 s; the one-element array lets the lambda keep the intent it found.
     */
    static IntentForResult opened() throws InterruptedException {
        IntentForResult[] started = new IntentForResult[1];
        until(() -> (started[0] = shadowOf(controller.get()).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    @Test
    public void fullScreenMovieReturnsItsResult() throws Exception {
        MyMovieBridge bridge = ext(start(""), MyMovieBridge.class);
        bridge.setType(1);
        // The type 1 set just before reaches the intent as movie_type, and the 4096 becomes
        // movie_size.
        FutureTask<Integer> play = async(() -> bridge.play("//sdcard/1234/intro.mp4", 16, 4096));
        IntentForResult movie = opened();
        // The request code 65541 is pinned as is.
        assertEquals(65541, movie.requestCode);
        assertEquals(MovieActivity.class.getName(), movie.intent.getComponent().getClassName());
        assertEquals("file:///sdcard/1234/intro.mp4", movie.intent.getStringExtra("movie_path"));
        assertEquals(4096, movie.intent.getLongExtra("movie_size", 0));
        assertEquals(1, movie.intent.getIntExtra("movie_type", 0));
        // A second play while the first is waiting for its result returns -8 at once.
        assertEquals(-8, bridge.play("/x", 0, 0));
        shadowOf(controller.get()).receiveResult(movie.intent, Activity.RESULT_OK,
                new Intent().putExtra("movie_launch_market", false));
        assertEquals(0, (int) await(play));
        assertFalse(controller.get().isFinishing());

        play = async(() -> bridge.play("/sdcard/1234/intro.mp4", 0, 0));
        shadowOf(controller.get()).receiveResult(opened().intent, Activity.RESULT_CANCELED, null);
        // A cancelled movie makes play return -31.
        assertEquals(-31, (int) await(play));
    }

    @Test
    public void movieOverlayNeedsTheGamesRequirement() throws Exception {
        // Without the <backgroundmovie> tag, setMovieVisibility returns -1.
        assertEquals(-1, ext(start(""), MyMovie.class).setMovieVisibility(1));
        MyMovie movie = ext(start("<backgroundmovie>1</backgroundmovie>"), MyMovie.class);
        // Setting the path before the overlay is made visible returns -1, so visibility has to
        // come first.
        assertEquals(-1, movie.setMoviePath("/sdcard/a.mp4", 0, 0));
        assertEquals(0, movie.setMovieVisibility(1));
        assertEquals(0, movie.setMoviePath("/sdcard/a.mp4", 0, 100));
        // A negative x is refused with -1.
        assertEquals(-1, movie.setMovieRect(-1, 0, 10, 10));
        assertEquals(0, movie.setMovieRect(0, 0, 160, 120));
        assertEquals(0, movie.startMovie());
        idle();
        // Layer 14 gets one child once the movie starts and loses it when the movie is hidden.
        ViewGroup layer = (ViewGroup) GameViewManager.getInstance().getView(14);
        assertEquals(1, layer.getChildCount());
        assertEquals(0, movie.setMovieVisibility(0));
        idle();
        assertEquals(0, layer.getChildCount());
    }

    @Test
    public void cameraPreviewReportsToTheEngine() throws Exception {
        // Both the any-camera feature and the plain camera feature are set, so either check
        // passes.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("android.hardware.camera", true);
        MyCamera camera = ext(start("<backgroundcamera>1</backgroundcamera>"), MyCamera.class);
        // startPreview returns -1 until visibility and size have been set.
        assertEquals(-1, camera.startPreview());
        assertEquals(0, camera.setPreviewVisibility(1));
        assertEquals(0, camera.setPreviewSize(0, 0, 160, 120));
        assertEquals(0, camera.startPreview());
        // The completion callback arrives asynchronously with 0, and the preview view is then in
        // layer 13.
        until(() -> ShadowRuntime.calls.contains("CameraStartPreviewCompletionCallback 0"));
        assertTrue(ShadowRuntime.calls.contains("CameraStartPreviewCompletionCallback 0"));
        assertEquals(1, ((ViewGroup) GameViewManager.getInstance().getView(13)).getChildCount());
    }

    @Test
    public void imagePickerCopiesTheChosenPicture() throws Exception {
        // A four-byte file stands for the picture chosen in the gallery, so the copy can be
        // compared byte for byte.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chosen.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {1, 2, 3, 4});
        }
        File target = new File(ROOT, "picked.png");
        MyImagePicker picker = ext(start(""), MyImagePicker.class);
        FutureTask<Integer> image = async(() -> picker.getImage(target.getPath()));
        // getImage first shows a chooser dialog, and its Gallery button starts the pick.
        Button gallery = (Button) dialog().findViewById(IdRes.gallery_button);
        assertEquals("Gallery", gallery.getText().toString());
        gallery.performClick();
        IntentForResult pick = opened();
        // The request code 65537 is pinned as is.
        assertEquals(65537, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result carries the file's URI, and getImage copies that file to the target path
        // before returning 0.
        shadowOf(controller.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(0, (int) await(image));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(target.toPath()));

        // Type 1 skips the dialog and starts ACTION_IMAGE_CAPTURE directly; the ".2" target keeps
        // the earlier copy out of this case.
        picker.setType(1);
        image = async(() -> picker.getImage(target.getPath() + ".2"));
        IntentForResult shot = opened();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        shadowOf(controller.get()).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        // A cancelled capture makes getImage return -29.
        assertEquals(-29, (int) await(image));
    }
}
