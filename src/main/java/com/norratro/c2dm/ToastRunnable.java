/*
 * Shows the short received-message toast with MessageVersion1Handler's context, posted only when
 * n_toast is "true".
 */
package com.norratro.c2dm;

import android.widget.Toast;

import com.galsanix.vividruntime.launcher.StringIds;

final class ToastRunnable implements Runnable {

	final MessageVersion1Handler owner;

	ToastRunnable(final MessageVersion1Handler owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		Toast.makeText(this.owner.context, this.owner.context.getString(StringIds.receivedMessageFormat, this.owner.context.getString(StringIds.receivedMessageArg)), Toast.LENGTH_SHORT).show();
	}
}
