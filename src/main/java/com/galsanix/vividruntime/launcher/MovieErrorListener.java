/*
 * On a playback error, finishes the movie through the activity and returns false, which tells
 * MediaPlayer the error was unhandled, so the completion callback follows.
 */
package com.galsanix.vividruntime.launcher;

import android.media.MediaPlayer;

// MovieActivityの独自クラス
final class MovieErrorListener implements MediaPlayer.OnErrorListener {
    final MovieActivity activity;
    MovieErrorListener(MovieActivity activity) {
        this.activity = activity;
    }

    public final boolean onError(MediaPlayer mp, int what, int extra){
        activity.finishMovie( true );

        return false;
    }
}
