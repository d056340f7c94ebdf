/*
 * Applies the layout params that ProgressUpdater computed to the camera view. It is posted to the
 * view's handler so the change happens off the camera worker thread.
 */
package com.galsanix.vividruntime.launcher;

import android.view.SurfaceView;

final class LayoutUpdater implements Runnable {
    final DownloadServiceConnection owner;
    LayoutUpdater(DownloadServiceConnection owner) {
        this.owner = owner;
	}
    public final void run() {
		SurfaceView sv = owner;
        sv.setLayoutParams(owner.layoutParams);
    }
}
