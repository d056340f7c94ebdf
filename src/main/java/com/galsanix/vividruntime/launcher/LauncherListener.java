package com.galsanix.vividruntime.launcher;

import android.view.View;

/** Listener for events in the launcher. */
public interface LauncherListener {
	/**
	 * Called when launching has ended, also just before the process is killed or on a handler
	 * error.
	 */
	public void onLaunchReady();

	/** Callback for opening a URL. */
	public void onUrlOpen(final String url);

	/** Callback for exiting the app. */
	public void onExit();

	/**
	 * Gets if the launcher is busy.
	 *
	 * @return true if busy
	 */
	public boolean isBusy();

	/** Callback for pausing. */
	public void onPause();

	/** Callback for view attachment. */
	public void onViewAttached(final View view);
}
