/*
 * Runs on the handler after scheduleHide's delay. It marks the splash hidden so onDraw stops
 * drawing, removes the view, drops its bitmap and text, and gives focus back to the game view.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;

final class HideSplashTask implements Runnable {
	final OverlayView view;

	HideSplashTask(OverlayView overlayView) {
		this.view = overlayView;
	}

	/* (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		view.showSplash	= false;
		view.setVisibility(View.GONE);
		view.splashBitmap = null;
		view.loadingText = null;
		GameSurfaceView2 surfaceView = (GameSurfaceView2)GameViewManager.getInstance().getView(2);
		surfaceView.requestFocus();
	}

}
