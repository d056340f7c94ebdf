/*
 * Runnable that applies the movie's current mvolume to the player. If no player exists yet, it
 * does nothing.
 */
package com.galsanix.vividruntime.launcher.extension;

/**
 * on set volume.
 */
final class MovieNotifyRunnable implements Runnable {

    final MyMovie movie;

    MovieNotifyRunnable(MyMovie movie) {
        super();
        this.movie = movie;
    }

    @Override
    public final void run() {
        if(movie.player != null){
            movie.player.setVolume(movie.mvolume);
        }
    }
}
