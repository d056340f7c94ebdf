/*
 * Runnable that calls startMovieCore only when a path is set and no player exists yet. Otherwise
 * it logs which check failed and changes nothing.
 */
package com.galsanix.vividruntime.launcher.extension;

import com.norratro.utils.android.Logger;

/**
 * on started the movie.
 */
final class MovieStartRunnable implements Runnable {

    final MyMovie movie;

    MovieStartRunnable(MyMovie movie) {
        super();
        this.movie = movie;
    }

    @Override
    public final void run() {
        if(movie.mPath != null) {
            // An existing player means playback has already begun, so no second start is made.
            if(movie.player == null) {
                movie.startMovieCore();
            } else {
                Logger.logVerbose("startMovie playing error");
            }
        } else {
            Logger.logVerbose("startMovie path error");
        }
    }
}
