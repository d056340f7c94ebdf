/*
 * Runnable that calls stopMovieCore and clears mPauseFlag, so a later resume cannot restart the
 * stopped player. Without a player it does nothing.
 */
package com.galsanix.vividruntime.launcher.extension;

/**
 * on stopped the movie.
 */
final class MovieStopRunnable implements Runnable {

    final MyMovie movie;

    MovieStopRunnable(MyMovie movie) {
        super();
        this.movie = movie;
    }

    @Override
    public final void run() {
    	if(movie.player != null){
    		movie.stopMovieCore();
    		movie.mPauseFlag = false;
    	}
    }
}
