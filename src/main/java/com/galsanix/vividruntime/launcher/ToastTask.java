package com.galsanix.vividruntime.launcher;

import android.widget.Toast;

/** Displays the toast used when a screenshot is taken successfully. */
final class ToastTask implements Runnable {
	final ScreenshotTask task;

	ToastTask(final ScreenshotTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		final Toast t = Toast.makeText(task.manager.getContext(),
				StringIds.screenshotSaved,
				Toast.LENGTH_LONG);
		// Cancelling before showing makes no difference to this new toast; it is then shown for
		// the long duration.
		t.cancel();
		t.show();
	}
}
