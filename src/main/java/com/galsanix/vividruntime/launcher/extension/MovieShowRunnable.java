/*
 * Runnable that sets the movie view back to VISIBLE, reversing MovieHideRunnable. Because it
 * changes a view, it belongs on the UI thread.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.view.View;

/**
 * show controlview.
 */
final class MovieShowRunnable implements Runnable {
	
    final MyMovie movie;

    MovieShowRunnable(MyMovie movie) {
    	super();
    	this.movie = movie;
    }
	
	@Override
	public final void run() {
		movie.mMovieView.setVisibility(View.VISIBLE);
	}
}
