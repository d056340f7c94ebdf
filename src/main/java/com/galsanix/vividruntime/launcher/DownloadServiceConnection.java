/*
 * A SurfaceView that shows a camera preview and takes photos, driven from outside through
 * setCameraId, setBounds, startPreview, takePhoto and stopCamera. Opening and configuring the
 * camera (ProgressUpdater) and releasing it (UiHandler) each run on their own thread and serialize
 * on the static lock. A shot finishes through the autofocus callback (DownloadRetryTask) and the
 * picture callback (PictureSaver). The fields are the state these helpers share: the camera, the
 * chosen sizes, the target bounds, the pending photo path and the focusing flag. setCameraId and
 * setBounds should come before startPreview, because the preview thread reads them.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.graphics.Point;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.AbsoluteLayout;

/**
 * カメラ用のSurfaceView
 */
public final class DownloadServiceConnection extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Held by the preview-start and stop threads, so the camera is never opened and released at
     * the same time.
     */
    static Object lock = new Object();

    Handler handler;
    AbsoluteLayout.LayoutParams layoutParams;
    Camera camera;

    Thread focusThread = null;
    Thread captureThread = null;
    int left = 0;
    int top = 0;
    /**
     * -1 until setBounds supplies the area that the preview is fitted into.
     */
    int viewWidth = -1;
    int viewHeight = -1;
    /**
     * Filled in by ProgressUpdater from the camera's supported sizes; zero until then.
     */
    int previewWidth = 0;
    int previewHeight = 0;
    int pictureWidth = 0;
    int pictureHeight = 0;
    /**
     * Set by takePhoto and cleared by PictureSaver, UiHandler or a failed preview start; while
     * set, further shots are refused.
     */
    boolean focusing = false;
    /**
     * Used only on Gingerbread and later; older devices open the default camera.
     */
    private int cameraId = 0;
    String photoPath = null;

    private Camera.AutoFocusCallback autoFocusCallback = new DownloadRetryTask(this);
    Camera.PictureCallback pictureCallback = new PictureSaver(this);
    
    /**
     * Read once at construction; if the lookup throws it stays 0 (undefined), so isPortrait
     * returns false.
     */
    private int orientation;
    
    public DownloadServiceConnection(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        getHolder().addCallback(this);
        // Older platform versions need this surface type for a camera preview display.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        try {
            orientation = context.getResources().getConfiguration().orientation;
        } catch (Exception e) {
        }
    }

    /**
     * Picks, among the supported sizes that cover w×h, the one with the smallest height. If none
     * covers, it picks the largest-height size that doesn't. On ties the first one listed wins.
     * For w=640, h=480 with 320x240, 800x600 and 1280x960 it returns 800x600; with only 320x240
     * and 176x144 it returns 320x240. An empty list gives (0,0).
     */
    final Point choosePictureSize(Camera.Parameters param, int w, int h) {
        int pw = 0;
        int ph = 0;
        int sw = 0;
        int fw = 0;
        for (Camera.Size size : param.getSupportedPictureSizes()) {
            String s = "getPictureSize support picture w:" + size.width + " h:" + size.height;
            if (size.width >= w && size.height >= h) {
                if (pw == 0 || pw > size.height) {
                    sw = size.width;
                    pw = size.height;
                }
            } else {
                if (ph == 0 || ph < size.height) {
                    fw = size.width;
                    ph = size.height;
                }
            }
        }
        if (sw == 0 && pw == 0) {
            return new Point(fw, ph);
        } else {
            return new Point(sw, pw);
        }
    }

    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.camera");
    }

    /**
     * Returns 0 when some camera faces dir and -2 otherwise. Before Gingerbread, only direction 0
     * counts as present.
     */
    public static int findCameraId(int dir) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            int num = Camera.getNumberOfCameras();
            Camera.CameraInfo ci = new Camera.CameraInfo();
            for (int i = 0; i < num; ++i) {
                Camera.getCameraInfo(i, ci);
                if (ci.facing == dir) {
                    return 0;
                }
            }
            return -2;
        } else {
            if (dir == 0) {
                return 0;
            } else {
                return -2;
            }
        }
    }

    /**
     * If opening throws, releases the camera, clears it and returns false. A failure to attach the
     * preview surface is swallowed and the method still returns true.
     */
    final boolean openCamera() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                camera = Camera.open();
            } else {
                camera = Camera.open(cameraId);
            }
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
            }
            camera = null;
            return false;
        }

        if (camera != null) {
            try {
                camera.setPreviewDisplay(getHolder());
            } catch (Exception e) {
            }
        }
        return true;
    }

    final boolean isPortrait() {
        return this.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Returns 0 at once. The real outcome arrives later through
     * Runtime.CameraStartPreviewCompletionCallback from the worker thread.
     */
    public final int startPreview() {
        focusThread = new Thread(new ProgressUpdater(this));
        focusThread.start();
        return 0;
    }

    public final int setCameraId(int id) {
        this.cameraId = id;
        return 0;
    }

    public final int setBounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.viewWidth = width;
        this.viewHeight = height;
        return 0;
    }

    /**
     * Returns -1 while a start or stop thread is running or a shot is pending, otherwise 0. The
     * file is written later by PictureSaver after autofocus.
     */
    public final int takePhoto(String path) {
        int result = -1;
        if ((focusThread == null || !focusThread.isAlive())
                && (captureThread == null || !captureThread.isAlive())
                && !focusing) {
            photoPath = path;
            focusing = true;
            camera.autoFocus(autoFocusCallback);
            result = 0;
        }
        return result;
    }

    /**
     * The release runs on its own thread and waits on the lock if a preview start is still in
     * progress.
     */
    public final int stopCamera() {
        captureThread = new Thread(new UiHandler(this));
        captureThread.start();
        return 0;
    }


    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // デバッグ用ログのみ
        String s = "surfaceChanged format w:" + w + " h:" + h;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder s) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder s) {
    }
}
