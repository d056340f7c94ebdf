/*
 * Runnable that saves the player's current position in mSavedPositionMs, pauses the player and
 * sets mPauseFlag. MovieResumeRunnable checks that flag before it resumes from the saved position.
 */
package com.galsanix.vividruntime.launcher.extension;

/**
 * on pause the movie.
 */
final class MoviePauseRunnable implements Runnable {

    final MyMovie movie;

    MoviePauseRunnable(MyMovie movie) {
        super();
        this.movie = movie;
    }

    @Override
    public final void run() {
        if(movie.player != null){
        	movie.mSavedPositionMs = movie.player.getCurrentPosition();
        	movie.player.pause();
        	movie.mPauseFlag = true;
        }
    }
}
