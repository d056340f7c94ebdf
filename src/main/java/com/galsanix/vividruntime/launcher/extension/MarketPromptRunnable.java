/*
 * Runnable that builds an alert on the launch object's context and shows it. The alert has a
 * message and a single positive button, whose MarketLaunchClickListener launches the market and
 * completes the latch with true. Within this dialog, that button is the only thing that sets the
 * latch.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;

import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.ResultLatch;

/**
 * Prompt displayed on the android market activation.
 */
final class MarketPromptRunnable implements Runnable {
	final ResultLatch pendingResult;
	final MyLaunch	launch;

	MarketPromptRunnable(MyLaunch launch,
								  ResultLatch pr) {
		this.launch = launch;
		pendingResult = pr;
	}

	@Override
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(launch.getContext());
		DialogUtils.disableMenuKey(builder);
		builder.setMessage(StringIds.marketPromptMessage);
		builder.setPositiveButton(launch.getContext().getString(StringIds.marketPromptButton), new MarketLaunchClickListener(this));
		// With cancelable off, the back key cannot dismiss the alert, so the user has to press the
		// button.
		builder.setCancelable(false);

		builder.show();
	}
}
