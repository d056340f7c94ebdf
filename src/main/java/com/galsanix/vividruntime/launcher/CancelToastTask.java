/*
 * Posted by ForceLayoutTask one second after it shows its toast, and cancels that toast early.
 */
package com.galsanix.vividruntime.launcher;

import android.widget.Toast;

/** Cancels the toast from being shown. */
final class CancelToastTask implements Runnable {
	final ForceLayoutTask task;
	final Toast toast;

	CancelToastTask(final ForceLayoutTask task, final Toast toast) {
		this.task = task;
		this.toast = toast;
	}

	@Override
	public final void run() {
		toast.cancel();
	}
}
