/*
 * Waits 3000 ms, then captures the game surface's pixels through Runtime.waitScreenshot and saves
 * them to the gallery as a PNG through MyGgee. It posts a success or error toast to the manager's
 * handler. Because it sleeps, running it on the UI thread would block that thread.
 */
package com.galsanix.vividruntime.launcher;

import android.graphics.Bitmap;

import com.galsanix.vividruntime.launcher.extension.MyGgee;
import com.norratro.utils.android.Logger;

import java.io.ByteArrayOutputStream;

/** Takes and saves a screenshot. */
final class ScreenshotTask implements Runnable {
	final LaunchGameManager manager;

	ScreenshotTask(final LaunchGameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		// Any failure, including an interrupted sleep, ends the task silently with no toast.
		try {
			Thread.sleep(3000);
			Logger.logDebug("takeScreenshot");
			final GameSurfaceView2 surfaceView = (GameSurfaceView2) GameViewManager
					.getInstance().getView(2);
			final int width = surfaceView.getSurfaceWidth();
			final int height = surfaceView.getSurfaceHeight();
			// One int per pixel; for example, a 480x800 surface needs 384000 ints.
			final int[] pixels = new int[width * height];
			final boolean success = Runtime.waitScreenshot(5000, pixels,
					pixels.length);
			if (success) {
				final ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The pixels are read as ARGB ints in rows of width; PNG is lossless, so the
				// quality argument has no effect.
				Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
						.compress(Bitmap.CompressFormat.PNG, 100, baos);
				baos.flush();
				MyGgee.addGalleryFile(manager.getContext(), baos.toByteArray(),
						".png");
				manager.handler.post(new ToastTask(this));
			} else {
				manager.handler
						.post(new ScreenshotErrorToast(this));
			}

		} catch (final Exception e) {
		}

	}
}
