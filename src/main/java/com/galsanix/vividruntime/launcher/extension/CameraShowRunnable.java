/*
 * Runnable that makes the camera's preview container visible; it does not start a preview itself.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.view.View;

/**
 * カメラプレビューを表示する
 *
 */
final class CameraShowRunnable implements Runnable {
    final MyCamera camera;

    CameraShowRunnable(MyCamera camera) {
        this.camera = camera;
    }

    public void run() {
        camera.cameraView.setVisibility(View.VISIBLE);
    }
}
