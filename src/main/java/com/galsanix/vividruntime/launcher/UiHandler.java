/*
 * Worker started by stopCamera. Holding the shared lock, it stops the preview, releases the camera
 * if one is open, and clears focusing so a new preview can accept shots.
 */
package com.galsanix.vividruntime.launcher;

final class UiHandler implements Runnable {
    final DownloadServiceConnection owner;
    UiHandler(DownloadServiceConnection owner) {
        this.owner = owner;
	}
    @SuppressWarnings("deprecation")
    public final void run() {
        synchronized (DownloadServiceConnection.lock) {
            if (owner.camera != null) {
                owner.camera.stopPreview();
                owner.camera.release();
                owner.camera = null;
            }
            owner.focusing = false;
        }
    }
}
