/*
 * Keeps the state of a camera preview shown inside a supplied AbsoluteLayout: lens facing,
 * position, size and whether it is visible. Public methods return 0 on success and -1 when the
 * preview is hidden, the background-camera requirement check fails or no view has been set. They
 * return -2 when the camera is not supported. The work on the view is only posted to the handler
 * as runnables, so each call just queues it. A caller sets the view through SetLocalView and makes
 * the preview visible with setPreviewVisibility; only then can it size, face, start or stop it,
 * while pause and focusChange together stop and later restart it.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.os.Handler;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.galsanix.vividruntime.core.RequirementsUtil;
import com.galsanix.vividruntime.launcher.DownloadServiceConnection;
import com.galsanix.vividruntime.launcher.LaunchConfig;
import com.norratro.utils.android.Logger;

public class MyCamera extends AbstractMyExtension {

	/**
	 * Created in the constructor, so posted runnables run on the looper of the thread that built
	 * this extension.
	 */
	final Handler handler;

	AbsoluteLayout cameraView = null;

	DownloadServiceConnection cameraHelper = null;

	private boolean mVisible = false;
	/**
	 * Set by pause and cleared by stopPreview and focusChange, so only a pause followed by
	 * regained focus restarts the preview.
	 */
	private boolean mPauseFlag = false;

	int facing = 0;
	int previewX = 0;
	int previewY = 0;
	/**
	 * -1 width and height mean no size has been chosen, the same value setPreviewSize accepts to
	 * request the full display.
	 */
	int previewWidth = -1;
	int previewHeight = -1;

	public MyCamera(ExtensionManager aExtensionManager) {
		super(aExtensionManager);
		handler = new Handler();

		Logger.logVerbose("MyCamera create");
	}

	/**
	 * Runs each time the preview is shown, so a size or facing chosen before an earlier hide does
	 * not carry over.
	 */
	private void initData() {
		facing = 0;
		previewX = 0;
		previewY = 0;
		previewWidth = -1;
		previewHeight = -1;
	}

	/* 内蔵Extension用コード */
	@Override
	public void SetLocalView(View aView) {
		setCameraView((AbsoluteLayout) aView);
	}

	public int changeFacing(int aFacing) {
		int result = -1;

		Logger.logVerbose("changeFacing facing:" + aFacing);

		if (!mVisible) {
			Logger.logVerbose("changeFacing visibility error");
		} else if (!RequirementsUtil.getInstance().checkBackgroundCamera()) {
			Logger.logVerbose("changeFacing requirements error");
		} else {
			if (cameraView != null) {
				// A return of 0 is taken as supported; any other value gives -2 and keeps the
				// previous facing.
				int ret = DownloadServiceConnection.findCameraId(aFacing);
				if (ret != 0) {
					Logger.logVerbose("changeFacing support ng");
					result = -2;
				} else {
					facing = aFacing;
					Logger.logVerbose("changeFacing support ok");
					result = 0;
				}
			}
		}

		return result;
	}

	@Override
	public void focusChange(boolean focus) {
		Logger.logVerbose("focusChange:" + focus);
		if (focus && mPauseFlag) {
			startPreview();
			mPauseFlag = false;
		}
	}

	@Override
	public void pause() {
		Logger.logVerbose("pause");
		if (cameraHelper != null) {
			stopPreview();
			// Set after stopPreview because stopPreview clears the flag; swapping the two lines
			// would keep focusChange from restarting the preview.
			mPauseFlag = true;
		}
	}

	public void setCameraView(AbsoluteLayout aCameraView) {
		Logger.logVerbose("setCameraView:" + aCameraView.toString());
		cameraView = aCameraView;
	}

	public int setPreviewSize(int aX, int aY, int aWidth, int aHeight) {
		int result = -1;

		Logger.logVerbose("setPreviewSize x:" + aX + " y:" + aY + " w:"
				+ aWidth + " h:" + aHeight);

		if (!mVisible) {
			Logger.logVerbose("setPreviewSize visibility error");
		} else if (!RequirementsUtil.getInstance().checkBackgroundCamera()) {
			Logger.logVerbose("setPreviewSize requirements error");
		} else {
			if (cameraView != null) {
				// Either dimension being -1 selects the whole display and ignores the given x and
				// y, e.g. (10, 20, -1, 300) stores 0, 0 and the display width and height.
				if (aWidth == -1 || aHeight == -1) {

					previewX = 0;
					previewY = 0;
					int[] display_size = LaunchConfig.getInstance().getDisplaySize();
					previewWidth = display_size[0];
					previewHeight = display_size[1];

					result = 0;
				} else if (aX >= 0 && aY >= 0 && aWidth > 0 && aHeight > 0) {
					previewX = aX;
					previewY = aY;
					previewWidth = aWidth;
					previewHeight = aHeight;

					result = 0;
				}

			}
		}

		return result;
	}

	public int setPreviewVisibility(int aVisibility) {
		int result = -1;

		Logger.logVerbose("setVisibility visibility:" + aVisibility);

		if (!RequirementsUtil.getInstance().checkBackgroundCamera()) {
			Logger.logVerbose("setPreviewVisibility requirements error");
		} else {
			if (cameraView != null) {
				// 0 hides the preview and any other value shows it.
				if (aVisibility == 0) {
					// Called while mVisible is still true, because stopPreview posts nothing once
					// the preview is marked hidden.
					stopPreview();
					mVisible = false;
					handler.post(new CameraHideRunnable(this));
					result = 0;
				} else {
					// Without a camera the show request returns -2 and mVisible stays false, so
					// the other preview calls keep failing.
					if (!DownloadServiceConnection.hasCamera(getContext())) {
						result = -2;
					} else {
						mVisible = true;
						initData();
						handler.post(new CameraShowRunnable(this));
						result = 0;
					}
				}
			}
		}

		return result;
	}

	public int startPreview() {
		int result = -1;

		Logger.logVerbose("startPreview");

		if (!mVisible) {
			Logger.logVerbose("startPreview visibility error");
		} else if (!RequirementsUtil.getInstance().checkBackgroundCamera()) {
			Logger.logVerbose("startPreview requirements error");
		} else {
			if (cameraView != null) {
				handler.post(new CameraStartPreviewRunnable(this));
				result = 0;
			}
		}

		return result;
	}

	@Override
	public void stop() {
		Logger.logVerbose("MyCamera stop");
		stopPreview();
	}

	public int stopPreview() {
		int result = -1;

		Logger.logVerbose("stopPreview");

		if (!mVisible) {
			Logger.logVerbose("stopPreview visibility error");
		} else if (!RequirementsUtil.getInstance().checkBackgroundCamera()) {
			Logger.logVerbose("stopPreview requirements error");
		} else {
			if (cameraView != null) {
				handler.post(new CameraStopPreviewRunnable(this));
				mPauseFlag = false;
				result = 0;
			}
		}

		return result;
	}

	public int takePicture(String aPath) {

		int result = -1;

		Logger.logVerbose("takePicture path:" + aPath);

		// Unlike the preview methods no visibility check is made, so a request is posted whenever
		// a view is set and the requirement check passes.
		if (!RequirementsUtil.getInstance().checkBackgroundCamera()) {
			Logger.logVerbose("takePicture requirements error");
		} else {
			if (cameraView != null) {
				handler.post(new CameraSetTextRunnable(this, aPath));
				result = 0;
			}
		}

		return result;
	}
}
