/*
 * Notifies the manager's runtime listener through onLaunchReady and then kills the current
 * process, so that callback has to finish its work before returning.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;
import android.os.Process;

/** Listener for clicks on the Exit button. */
final class ExitOnClickListener implements DialogInterface.OnClickListener {
	final LaunchGameManager manager;

	ExitOnClickListener(final LaunchGameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		manager.runtimeListener.onLaunchReady();
		Process.killProcess(Process.myPid());
	}
}
