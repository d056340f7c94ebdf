/*
 * Runnable that builds a preview helper on first use, sizes it to the camera's stored preview
 * rectangle, selects the facing camera, starts the preview and adds the helper to the preview
 * container. A call made while a helper already exists only logs.
 */
package com.galsanix.vividruntime.launcher.extension;

import com.galsanix.vividruntime.launcher.DownloadServiceConnection;
import com.norratro.utils.android.Logger;

/**
 * カメラプレビューを開始する
 *
 */
final class CameraStartPreviewRunnable implements Runnable {
    final MyCamera camera;

    CameraStartPreviewRunnable(MyCamera camera) {
        this.camera = camera;
    }

    public void run() {
        // プレビュー用ビューを追加し、プレビュー開始
        if (camera.cameraHelper == null) {
            camera.cameraHelper = new DownloadServiceConnection(camera
                    .getContext(), camera.handler);
            camera.cameraHelper.setBounds(camera.previewX, camera.previewY,
                    camera.previewWidth, camera.previewHeight);
            camera.cameraHelper.setCameraId(camera.facing);
            camera.cameraHelper.startPreview();
            // The helper is added with the same width and height that were passed to setBounds
            // above.
            camera.cameraView.addView(camera.cameraHelper,
                    camera.previewWidth, camera.previewHeight);
        } else {
            Logger.logVerbose("startPreview nowing error");
        }
    }
}
