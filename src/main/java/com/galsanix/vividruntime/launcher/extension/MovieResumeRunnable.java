/*
 * Runnable that resumes playback only after a pause recorded in mPauseFlag. It starts the player,
 * seeks to the saved position and clears the flag, so a repeated resume does nothing.
 */
package com.galsanix.vividruntime.launcher.extension;

/**
 * on resumed the movie.
 */
final class MovieResumeRunnable implements Runnable {

    final MyMovie movie;

    MovieResumeRunnable(MyMovie movie) {
        super();
        this.movie = movie;
    }

    @Override
    public final void run() {
    	if(movie.player != null && movie.mPauseFlag){
    		movie.player.start();
    		movie.player.seekTo(movie.mSavedPositionMs);
    		movie.mPauseFlag = false;
    	}
    }
}
