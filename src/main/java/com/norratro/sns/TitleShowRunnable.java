/*
 * Runs on the splash's handler to make the splash title visible and give it focus. Any failure is
 * logged and the title is left as it was.
 */
package com.norratro.sns;

import android.view.View;

import com.norratro.utils.android.Logger;

final class TitleShowRunnable implements Runnable {
	final TitleShowTask task;

	TitleShowRunnable(final TitleShowTask task) {
		this.task = task;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void run() {
		try {
			task.splash.mTitle.setVisibility(View.VISIBLE);
			task.splash.mTitle.requestFocus();
		} catch (Exception e) {
			Logger.logError("############# requestFocus error");
		}
	}
}
