/*
 * Runnable that stops the camera, detaches the preview helper from its container and clears the
 * reference, so a later start builds a fresh helper; without a helper it does nothing.
 */
package com.galsanix.vividruntime.launcher.extension;

/**
 * カメラプレビューを停止する
 *
 */
final class CameraStopPreviewRunnable implements Runnable {
    final MyCamera camera;

    CameraStopPreviewRunnable(MyCamera camera) {
        this.camera = camera;
    }

    public void run() {
        if (camera.cameraHelper != null) {
            camera.cameraHelper.stopCamera();
            camera.cameraView.removeView(camera.cameraHelper);
            camera.cameraHelper = null;
        }
    }
}
