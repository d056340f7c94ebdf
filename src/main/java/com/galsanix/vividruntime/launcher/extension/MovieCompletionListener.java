/*
 * Completion listener that first notifies Runtime's movie completion callback. Then, if the player
 * exists and has looping set, it restarts the player so playback repeats.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.media.MediaPlayer;

/**
 * on completed movie.
 */
final class MovieCompletionListener implements MediaPlayer.OnCompletionListener {

    final MyMovie movie;

    MovieCompletionListener(MyMovie movie) {
        super();
        this.movie = movie;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
    	com.galsanix.vividruntime.launcher.Runtime.MovieOnCompletionListenerCallback();
    	if(movie.player != null && movie.player.getLooping()){
    		movie.player.restart();
    	}
    }
}
