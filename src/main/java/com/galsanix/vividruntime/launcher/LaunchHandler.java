/*
 * Dispatches message codes 0 to 3 to the manager's status-bar, orientation, advance and
 * view-loading steps and logs any other code. If a step throws, the exception is logged and
 * onLaunchReady is called on the runtime listener.
 */
package com.galsanix.vividruntime.launcher;

import android.os.Handler;
import android.os.Message;

import com.norratro.utils.android.Logger;

/** Handler for launch events. */
final class LaunchHandler extends Handler {
	final LaunchGameManager manager;

	LaunchHandler(final LaunchGameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void handleMessage(final Message msg) {
		try {
			// StatusBarSizeTask sends manager.messageCode and then increments it, so the code it
			// sends selects the step that runs here.
			switch (msg.what) {
			case 0:
				manager.checkStatusBar();
				break;

			case 1:
				manager.checkOrientation();
				break;

			case 2:
				manager.checkAdvance();
				break;

			case 3:
				manager.loadView();
				break;

			default:
				final String logStr = "handler message error msg:" + msg;
				Logger.logError(logStr);
				break;

			}
		} catch (final Exception e) {
			Logger.logError("handler exception e:" + e.toString());
			manager.runtimeListener.onLaunchReady();

		}

	}
}
