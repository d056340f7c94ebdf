/*
 * Tests the movie and billing screens under Robolectric, using ShadowMediaPlayer for playback and
 * the PostRecordingWebView shadow, which keeps the URL and body the page posts. movie builds a
 * MovieActivity that is already playing, and the two movie tests end it either by a tap or through
 * the long-back menu. The billing test checks the posted form, the back confirmation, and the
 * result that the page's JavaScript bridge sets before it closes.
 */
package com.galsanix.vividruntime.launcher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norratro.sns.PostRecordingWebView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The screens the engine's extensions open: the full-screen movie and the billing page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class ScreensTest {

    /** MovieActivity as MyMovieBridge starts it, its surface created, the player prepared. */
    MovieActivity movie(int type) throws Exception {
        // Writes 4096 zero bytes, so the clip range named below (offset 1024, size 2048, ending at
        // 3072) lies inside the file.
        File f = new File(Environment.getExternalStorageDirectory(), "pack.dat");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[4096]);
        }
        // Every data source reports a 5000 ms duration, so the player can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        Intent i = new Intent().putExtra("movie_path", "file://" + f.getPath()).putExtra("movie_offset", 1024L)
                .putExtra("movie_size", 2048L).putExtra("movie_type", type).putExtra("appid", "893");
        MovieActivity a = Robolectric.buildActivity(MovieActivity.class, i).setup().get();
        VideoPlayerView v = a.mVideoView;
        // Surfaces are never created on their own here, so each registered callback is called by
        // hand to let playback begin.
        for (SurfaceHolder.Callback cb : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(v.getHolder());
        }
        // Idling runs the queued prepare and start before the helper checks that the movie is
        // playing.
        ShadowLooper.idleMainLooper();
        assertTrue(v.isPlaying());
        return a;
    }

    @Test
    public void movieEndsOnTapAndReturnsItsResult() throws Exception {
        MovieActivity a = movie(1);
        // A single ACTION_UP touch is enough to end a type 1 movie.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The default is true, so the extra must be present and false for this to pass.
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("movie_game_finish", true));
    }

    @Test
    public void movieMenuResumesOrEndsTheGame() throws Exception {
        MovieActivity a = movie(0);
        // The repeat count of 1 and FLAG_LONG_PRESS make this a long press of back, which opens
        // the menu.
        KeyEvent longBack = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS);
        a.dispatchKeyEvent(longBack);
        assertFalse("the menu pauses the movie", a.mVideoView.isPlaying());
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Back to the movie", menu.getListView().getAdapter().getItem(0));
        assertEquals("End the game", menu.getListView().getAdapter().getItem(2));
        // Item 0 resumes the movie, and item 2 later ends the game with movie_game_finish set to
        // true.
        shadowOf(menu).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        assertTrue(a.mVideoView.isPlaying());

        a.dispatchKeyEvent(longBack);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("movie_game_finish", false));
    }

    @Test
    public void billingPagePostsThePaymentAndReturnsThePagesResult() {
        Intent i = new Intent().putExtra("billing_url", "https://g-ap.platform.example/app/1.0.0/view/coin/purchaseTop.html")
                .putExtra("access_token", "tok").putExtra("payment_id", "p-7");
        BillingActivity a = Robolectric.buildActivity(BillingActivity.class, i).setup().get();
        WebView web = a.findViewById(IdRes.billing_webview);
        PostRecordingWebView shadow = Shadow.extract(web);
        assertEquals("https://g-ap.platform.example/app/1.0.0/view/coin/purchaseTop.html", shadow.postedUrl);
        // The posted body starts with the token and the payment id in that order, and more fields
        // follow the trailing ampersand.
        assertTrue(shadow.postedData, shadow.postedData.startsWith("accessToken=tok&paymentId=p-7&"));

        // back before the page's answer asks first; the page then reports unpaid (2) and closes
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("Cancel the payment and go back?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The page sees this bridge under the name vividruntime. It reports result "2" for p-7,
        // and the page then calls close.
        BillingActivity.JsObj bridge = (BillingActivity.JsObj) shadowOf(web).getJavascriptInterface("vividruntime");
        bridge.result("2", "p-7");
        bridge.close();
        assertTrue(a.isFinishing());
        // The status sent as the string "2" comes back as the int extra 2, next to the payment id.
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("status", -1));
        assertEquals("p-7", shadowOf(a).getResultIntent().getStringExtra("paymentid"));
    }
}
