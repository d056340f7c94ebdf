/*
 * Runnable that sets the movie view to GONE, which removes it from layout. Because it changes a
 * view, it has to run on the UI thread.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.view.View;

/**
 * hide controlview.
 */
final class MovieHideRunnable implements Runnable {
	
    final MyMovie movie;

    MovieHideRunnable(MyMovie movie) {
    	super();
    	this.movie = movie;
    }
	
	@Override
	public final void run() {
		movie.mMovieView.setVisibility(View.GONE);
	}
}
