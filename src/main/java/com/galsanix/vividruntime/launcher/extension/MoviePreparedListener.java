/*
 * Prepared listener that applies the stored mvolume once the player is ready. This way, a volume
 * chosen before preparation still takes effect. It is skipped when the player is null.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.media.MediaPlayer;

/**
 * applies the volume once the movie is prepared.
 */
final class MoviePreparedListener implements MediaPlayer.OnPreparedListener {

    final MyMovie movie;

    MoviePreparedListener(MyMovie movie) {
        super();
        this.movie = movie;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
    	if(movie.player != null){
    		movie.player.setVolume(movie.mvolume);
    	}
    }
}
