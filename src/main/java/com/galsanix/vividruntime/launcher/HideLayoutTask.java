/*
 * Posted by ForceLayoutTask 2000 ms after it runs. It sets the view GameViewManager holds at index
 * 5 back to GONE and redraws it, logging any failure.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;

import com.norratro.utils.android.Logger;

/** Hides the layout. */
final class HideLayoutTask implements Runnable {
	final ForceLayoutTask task;

	HideLayoutTask(final ForceLayoutTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		try {
			final View view = GameViewManager.getInstance().getView(5);
			view.setVisibility(View.GONE);
			view.invalidate();
		} catch (final Exception e) {
			Logger.logError("forceUpdateLayout error:" + e.toString());
		}
	}
}
