/*
 * Calls onLaunchReady on the manager's runtime listener, then kills this process, so nothing after
 * that call runs.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;
import android.os.Process;

/** Listener for clicks on the Quit button. */
final class QuitOnClickListener implements DialogInterface.OnClickListener {
	final LaunchGameManager manager;

	QuitOnClickListener(final LaunchGameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		manager.runtimeListener.onLaunchReady();
		Process.killProcess(Process.myPid());
	}
}
