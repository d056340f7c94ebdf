/*
 * Runnable that hides the camera's preview container with GONE, so the container also gives up its
 * layout space.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.view.View;

/**
 * カメラプレビューを非表示する
 *
 */
final class CameraHideRunnable implements Runnable {
    final MyCamera camera;

    CameraHideRunnable(MyCamera camera) {
        this.camera = camera;
    }

    public void run() {
        camera.cameraView.setVisibility(View.GONE);
    }
}
