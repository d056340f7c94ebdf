/*
 * Runnable that asks the camera helper to take a photo with the given text, and does nothing when
 * no preview helper exists.
 */
package com.galsanix.vividruntime.launcher.extension;

/**
 * プレビューを撮影し、渡されたパスに保存する (takePicture から)
 */
final class CameraSetTextRunnable implements Runnable {
    final MyCamera camera;
    final String text;

    CameraSetTextRunnable(MyCamera camera, String text) {
        this.camera = camera;
        this.text = text;
    }

    public void run() {
        if (camera.cameraHelper != null) {
            camera.cameraHelper.takePhoto(text);
        }
    }
}
