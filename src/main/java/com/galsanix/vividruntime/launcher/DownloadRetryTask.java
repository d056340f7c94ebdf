/*
 * Autofocus callback for the camera view. When focus ends and neither the preview-start thread nor
 * the stop thread is running, it takes a picture whose JPEG data goes to the view's PictureSaver.
 * It does not check whether focus succeeded.
 */
package com.galsanix.vividruntime.launcher;

import android.hardware.Camera;

final class DownloadRetryTask implements Camera.AutoFocusCallback {
    final DownloadServiceConnection owner;

    DownloadRetryTask(DownloadServiceConnection owner) {
        this.owner = owner;
    }
    
    public final void onAutoFocus(boolean f, Camera c) {
        String s = "onAutoFocus:" + f;
        if ((owner.focusThread == null || !owner.focusThread.isAlive())
                && (owner.captureThread == null || !owner.captureThread.isAlive())) {
            c.autoFocus(null);
            owner.camera.takePicture(null, null, owner.pictureCallback);
        }
    }
}
