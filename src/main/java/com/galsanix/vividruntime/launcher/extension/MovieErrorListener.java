/*
 * Error listener that stops the movie on any player error. It returns false, which under
 * MediaPlayer's contract means the error was not handled, so the completion listener is called
 * next.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.media.MediaPlayer;

/**
 * on occurred error.
 */
final class MovieErrorListener implements MediaPlayer.OnErrorListener {

    final MyMovie movie;

    MovieErrorListener(MyMovie movie) {
        super();
        this.movie = movie;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
    	movie.stopMovie();
        return false;
    }
}
