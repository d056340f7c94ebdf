/*
 * Runnable that turns looping on when mLoop is positive and off when it is zero or negative. It
 * does nothing if no player exists.
 */
package com.galsanix.vividruntime.launcher.extension;

/**
 * applies the loop setting to the player.
 */
final class MovieStateRunnable implements Runnable {

    final MyMovie movie;

    MovieStateRunnable(MyMovie movie) {
        super();
        this.movie = movie;
    }

    @Override
    public final void run() {
        if(movie.player != null){
        	movie.player.setLooping(movie.mLoop > 0);
        }
    }
}
