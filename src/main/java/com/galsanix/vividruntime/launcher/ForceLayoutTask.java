/*
 * Makes the view GameViewManager holds at index 5 visible and sets its background color. It then
 * shows a short toast at the top right. On the manager's handler it schedules CancelToastTask
 * after 1000 ms and HideLayoutTask after 2000 ms, which sets the same view back to GONE. Failures
 * are logged.
 */
package com.galsanix.vividruntime.launcher;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.norratro.utils.android.Logger;

/** Forces the layout to update. */
final class ForceLayoutTask implements Runnable {
	final LaunchGameManager manager;

	ForceLayoutTask(final LaunchGameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		try {
			final View view = GameViewManager.getInstance().getView(5);
			view.setVisibility(View.VISIBLE);
			view.setBackgroundColor(0x01000000);
			view.invalidate();

			// The toast holds a one-pixel transparent image, so it opens a window with nothing
			// visible in it.
			final Bitmap bitmap = Bitmap.createBitmap(1, 1,
					Bitmap.Config.ARGB_8888);
			final ImageView imageView = new ImageView(manager.getContext());
			imageView.setImageBitmap(bitmap);

			Toast toast;
			toast = new Toast(manager.getContext());
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(imageView);
			toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
			toast.show();

			// stop toast
			manager.handler.postDelayed(new CancelToastTask(this, toast), 1000);

			// return layout
			manager.handler.postDelayed(new HideLayoutTask(this), 2000);
		} catch (final Exception e) {
			Logger.logError("forceUpdateLayout error:" + e.toString());
		}
	}
}
