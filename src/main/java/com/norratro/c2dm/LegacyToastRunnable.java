/*
 * Shows the short received-message toast with MessageVersion0Handler's context, on the thread of
 * the handler it is posted to.
 */
package com.norratro.c2dm;

import android.widget.Toast;

import com.galsanix.vividruntime.launcher.StringIds;

final class LegacyToastRunnable implements Runnable {

	final MessageVersion0Handler owner;

	LegacyToastRunnable(final MessageVersion0Handler owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		Toast.makeText(this.owner.context, this.owner.context.getString(StringIds.receivedMessageFormat, this.owner.context.getString(StringIds.receivedMessageArg)), Toast.LENGTH_SHORT).show();
	}
}
