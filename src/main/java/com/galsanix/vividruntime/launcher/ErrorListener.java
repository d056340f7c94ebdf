/*
 * Handles player errors for the video view: it logs both codes, sets both states to the error
 * value -1 and hides the controller. The client's error listener gets the first chance to handle
 * the error. Only when none is set or it returns false, and the view is still attached to a
 * window, does an error dialog appear, and its button runs ErrorRetryListener.
 */
package com.galsanix.vividruntime.launcher;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.util.Log;

final class ErrorListener implements MediaPlayer.OnErrorListener {
    final VideoPlayerView videoView;

    ErrorListener(final VideoPlayerView videoPlayerView) {
        videoView = videoPlayerView;
    }

    @Override
    public final boolean onError(MediaPlayer mediaplayer, final int what, final int extra) {
        Log.d(videoView.TAG, (new StringBuilder("Error: ")).append(what).append(",").append(extra)
                .toString());
        videoView.currentState = -1;
        videoView.targetState = -1;
        if (videoView.mediaController != null) {
            videoView.mediaController.hide();
        }
        if ((videoView.errorListener == null || !videoView.errorListener.onError(
                videoView.mediaPlayer, what, extra)) && videoView.getWindowToken() != null) {
            int i = android.R.string.VideoView_error_text_unknown;
            // Code 200 selects the invalid-progressive-playback text; every other code keeps the
            // unknown-error text.
            if (what == 200) {
                i = android.R.string.VideoView_error_text_invalid_progressive_playback;
            }
            (new AlertDialog.Builder(videoView.context))
                    .setTitle(android.R.string.VideoView_error_title)
                    .setMessage(i)
                    .setPositiveButton(android.R.string.VideoView_error_button,
                            new ErrorRetryListener(this)).setCancelable(false)
                    .show();
        }
        // Returning true tells MediaPlayer the error was handled, so it does not also call the
        // completion listener.
        return true;
    }
}
