/*
 * Worker started by startPreview. Under the shared lock it opens the camera, picks preview and
 * picture sizes against the display size, configures and starts the preview, and fits the view to
 * the preview's aspect ratio. The completion callback gets -1 if the camera can't be opened, -2 if
 * no usable preview or picture size exists, and 0 on success. On failure the camera is released
 * and focusing is cleared; on success the new layout is posted to the view's handler.
 */
package com.galsanix.vividruntime.launcher;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.widget.AbsoluteLayout;

import com.norratro.utils.android.Logger;

final class ProgressUpdater implements Runnable {
    final DownloadServiceConnection owner;
    ProgressUpdater(DownloadServiceConnection owner) {
        this.owner = owner;
	}

    @SuppressWarnings("deprecation")
    public final void run() {
        synchronized (DownloadServiceConnection.lock) {
            if (owner.openCamera()) {
                int result = 0;
                int[] rc = LaunchConfig.getInstance().getDisplaySize();
                int vw = rc[0];
                int vh = rc[1];
                final Camera.Parameters param = owner.camera.getParameters();
                if (owner.isPortrait()) {
                    // In portrait the display width and height are swapped before being compared
                    // with camera sizes.
                    vw = rc[1];
                    vh = rc[0];
                    // setDisplayOrientation does not exist before Froyo, so older devices get the
                    // orientation parameter string instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                        param.set("orientation", "portrait");
                    } else {
                        owner.camera.setDisplayOrientation(90);
                    }
                }

                int cw = 0;
                int ch = 0;
                int pw = 0;
                int fw = 0;
                {
                    // Uses the same rule as choosePictureSize. With vw=800 and vh=480, the sizes
                    // 640x480, 1280x720 and 1920x1080 yield 1280x720; with only 640x480 and
                    // 320x240, none covers, so 640x480 is chosen.
                    for (Camera.Size size : param.getSupportedPreviewSizes()) {
                        String s = "getPreviewSize support view w:" + size.width + " h:" + size.height;
                        if (size.width >= vw && size.height >= vh) {
                            if (cw == 0 || cw > size.height) {
                                pw = size.width;
                                cw = size.height;
                            }
                        } else {
                            if (ch == 0 || ch < size.height) {
                                fw = size.width;
                                ch = size.height;
                            }
                        }
                    }
                }
                Point previewSize;
                if (pw == 0 && cw == 0) {
                    previewSize = new Point(fw, ch);
                } else {
                    previewSize = new Point(pw, cw);
                }

                Point pictureSize = owner.choosePictureSize(param, vw, vh);
                owner.previewWidth = previewSize.x;
                owner.previewHeight = previewSize.y;
                owner.pictureWidth = pictureSize.x;
                owner.pictureHeight = pictureSize.y;
                String s = "startPreview select preview w:" + owner.previewWidth + " h:" + owner.previewHeight;
                s = "startPreview select picture w:" + owner.pictureWidth + " h:" + owner.pictureHeight;
                // A zero dimension means no supported size was found. That is reported as -2, and
                // no parameters are applied to the camera.
                if (owner.previewWidth <= 0 || owner.previewHeight <= 0) {
                    result = -2;
                } else {
    		        param.setPreviewSize(owner.previewWidth, owner.previewHeight);
                    if (owner.pictureWidth <= 0 || owner.pictureHeight <= 0) {
                        result = -2;
                    } else {
                        param.setPictureSize(owner.pictureWidth, owner.pictureHeight);
                        owner.camera.setParameters(param);
                    }
                }

    			if (result != 0) {
                    if (owner.camera != null) {
        	            owner.camera.stopPreview();
        	            owner.camera.release();
        	            owner.camera = null;
                    }
                    owner.focusing = false;
                    Runtime.CameraStartPreviewCompletionCallback(result);
                } else {
                    int pcw = owner.previewWidth;
                    int pch = owner.previewHeight;
                    // The preview size is swapped in portrait so it matches the rotated display
                    // before fitting.
                    if (owner.isPortrait()) {
                        pcw = owner.previewHeight;
                        pch = owner.previewWidth;
                    }

                    // プレビューの縦横比を保ったまま表示領域に収める
                    int w = owner.viewWidth;
                    int h = owner.viewHeight;
                    // Cross-multiplying compares aspect ratios without division. For a 640x480
                    // preview in a 1000x600 area, 384000 < 480000, so w becomes 640*600/480 = 800.
                    // The result is an 800x600 view placed 100 pixels in from left.
                    if (pcw*h > w* pch) {
                        h = pch*w/pcw;
                    } else if (pcw * h < w * pch) {
                        w = pcw * h/pch;
                    }
                    // The view must already sit in an AbsoluteLayout, or this cast fails.
                    owner.layoutParams = (AbsoluteLayout.LayoutParams)owner.getLayoutParams();
                    owner.layoutParams.width = w;
                    owner.layoutParams.height = h;
                    owner.layoutParams.x = owner.left + (owner.viewWidth - w)/ 2;
                    owner.layoutParams.y = owner.top + (owner.viewHeight - h)/ 2;

                    // This code runs on a worker thread, so the layout change is handed to the
                    // handler supplied at construction.
                    owner.handler.post(new LayoutUpdater(owner));
                    Logger.logVerbose("CameraView setLayout x:" + owner.layoutParams.x + " y:" + owner.layoutParams.y + " w:" + w + " h:" + h);
        	        // The preview can start before the posted layout has been applied.
        	        owner.camera.startPreview();

                    Runtime.CameraStartPreviewCompletionCallback(0);
                }
            } else {
                if (owner.camera != null) {
    	            owner.camera.stopPreview();
    	            owner.camera.release();
    	            owner.camera = null;
                }
                owner.focusing = false;
                Runtime.CameraStartPreviewCompletionCallback(-1);
            }
        }
    }
}
