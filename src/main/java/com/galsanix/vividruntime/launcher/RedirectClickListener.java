/*
 * Positive-button handler for the redirect dialog. It clears the FinishDialog's tracked dialog,
 * calls onLaunchReady, starts the stored intent and then kills this process.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

/** Listener for redirections. */
final class RedirectClickListener implements DialogInterface.OnClickListener {
	final FinishDialog finishDialog;
	final Intent intent;

	RedirectClickListener(final FinishDialog finishDialog, final Intent intent) {
		this.finishDialog = finishDialog;
		this.intent = intent;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		finishDialog.dialog = null;
		finishDialog.listener.onLaunchReady();
		// A failed start is ignored so that the process is still killed.
		try {
			finishDialog.context.startActivity(intent);
		} catch (final Exception e) {
		}
		Process.killProcess(Process.myPid());
	}
}
