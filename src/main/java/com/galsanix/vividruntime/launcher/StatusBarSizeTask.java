/*
 * Measures the status bar as the top offset of the window's visible display frame and stores it in
 * manager.statusBarSize. It then sends manager.messageCode to the handler and advances that
 * counter. Failures are logged.
 */
package com.galsanix.vividruntime.launcher;

import android.graphics.Rect;

import com.norratro.utils.android.Logger;

/** Gets the size of the status bar. */
final class StatusBarSizeTask implements Runnable {
	final LaunchGameManager manager;

	StatusBarSizeTask(final LaunchGameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		try {
			final Rect rect = new Rect();
			manager.getActivity().getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(rect);
			manager.statusBarSize = rect.top;
			final String logStr = "post mStatusBarSize:"
					+ manager.statusBarSize;
			Logger.logDebug(logStr);
			// Post-increment sends the current code and moves the counter on, so LaunchHandler
			// runs the step for the value before the increment.
			manager.handler.sendMessage(manager.handler.obtainMessage(
					manager.messageCode++, null));

		} catch (final Exception e) {
			Logger.logError("setStatusBarSize error:" + e.toString());

		}
	}
}
