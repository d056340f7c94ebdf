/*
 * Runnable that holds a fixed position and seeks the player to it when run. It is ignored if no
 * player exists at that moment.
 */
package com.galsanix.vividruntime.launcher.extension;

/**
 * seeks the player.
 */
final class MovieSeekRunnable implements Runnable {

    final MyMovie movie;
    final int position;

    MovieSeekRunnable(MyMovie movie, int position) {
        super();
        this.movie = movie;
        this.position = position;
    }

    @Override
    public final void run() {
        if(movie.player != null){
            movie.player.seekTo(position);
        }
    }
}
