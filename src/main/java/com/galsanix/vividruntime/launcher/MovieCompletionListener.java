/*
 * Forwards the MediaPlayer's completion callback to the movie activity's onMovieCompleted,
 * whichever player finished.
 */
package com.galsanix.vividruntime.launcher;

import android.media.MediaPlayer;

// MovieActivityの独自クラス
final class MovieCompletionListener implements MediaPlayer.OnCompletionListener {
    final MovieActivity activity;
    MovieCompletionListener(MovieActivity activity) {
        this.activity = activity;
    }

    public final void onCompletion(MediaPlayer mp) {
        activity.onMovieCompleted();
    }
}
