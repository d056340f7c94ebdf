/*
 * Sets the content surface's render size and letterboxes it inside the display. It picks the
 * requested size or the display size, tells the native runtime, shows the cover view in the MyGgee
 * fore color and fixes the holder's buffer size. It then computes the largest size that keeps the
 * aspect ratio, passes scale and offset to the touch listener, and centers the surface with new
 * layout params. At the end it reports false to delayTimer when that is set.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.launcher.DefaultTouchListener;
import com.galsanix.vividruntime.launcher.GameViewManager;
import com.galsanix.vividruntime.launcher.LaunchConfig;
import com.norratro.utils.android.Logger;

/**
 * Applies a fixed size to the content surface and scales it to fit the display.
 */
final class SurfaceFixedSizeTask implements Runnable {
	final MyGgee ggee;
	final int width, height;
	SurfaceFixedSizeTask(MyGgee myg, int w, int h){
		ggee = myg;
		width=w;height=h;
	}
	@Override
	public final void run() {

		//========================SET FIX SIZE========================================================
		SurfaceView surfacView = (SurfaceView) GameViewManager.getInstance()
				.getView(2);
		RelativeLayout base = (RelativeLayout) GameViewManager.getInstance()
				.getView(1);
		View surfaceCover = GameViewManager.getInstance().getView(6);
		DefaultTouchListener scaleHolder = GameViewManager.getInstance().getContentHolder();
		int[] displaySize = LaunchConfig.getInstance().getDisplaySize();
		int displayWidth = displaySize[0];
		int displayHeight = displaySize[1];
		int setWidth, setHeight;
		
		// -1 in either dimension means the display size is used
		if (width != -1 && height != -1) {
			setWidth = width;
			setHeight = height;
		} else {
			setWidth = displayWidth;
			setHeight = displayHeight;
		}

		// The runtime gets the logical size before the surface is resized, so it already knows the
		// new dimensions when the buffer changes.
		com.galsanix.vividruntime.launcher.Runtime.configurationChanged(setWidth, setHeight);
		
		surfaceCover.setBackgroundColor(ggee.surfaceForeColor);
		surfaceCover.setVisibility(View.VISIBLE);
		SurfaceHolder holder = surfacView.getHolder();
		surfacView.invalidate();
		Logger.logDebug("holder.setFixedSize: w:" + setWidth + " h:" + setHeight);
		if (width != -1 && height != -1) {
			holder.setFixedSize(setWidth, setHeight);
		} else {
			holder.setFixedSize(-1, -1);
		}
		double rateW = (double) displayWidth / setWidth;
		double rateH = (double) displayHeight / setHeight;
		int drawWidth = setWidth;
		int drawHeight = setHeight;
		// The smaller ratio wins so the whole surface fits. For example, a 1280x720 display and an
		// 800x600 surface give rateW 1.6 and rateH 1.2, so both sides scale by 1.2 to 960x720. The
		// compound assignment truncates each result to an int.
		if (rateW > rateH) {
			drawWidth *= rateH;
			drawHeight *= rateH;
		} else {
			drawWidth *= rateW;
			drawHeight *= rateW;
		}
		// The offset is half of the leftover space on each axis; in the example left is
		// (1280-960)/2 = 160 and top is 0.
		int left = (displayWidth - drawWidth) / 2;
		int top = (displayHeight - drawHeight) / 2;
		// The scale is recomputed from the truncated draw width, so it matches the size that is
		// actually laid out.
		scaleHolder.onScale((double) drawWidth / setWidth);
		scaleHolder.onPointer(left, top);
		Logger.logDebug("surfaceSetFixedSize: drawWidth:" + drawWidth
				+ " drawHeight:" + drawHeight);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				drawWidth, drawHeight);
		param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		base.updateViewLayout(surfacView, param);
		Logger.logDebug("***** SetFixedSize done! *****");
		if(ggee.delayTimer != null) ggee.delayTimer.setResult(false);
	}
}
