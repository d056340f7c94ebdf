/*
 * Positive-button listener for the market prompt. It asks Runtime to launch the market for the
 * launch object's app ID, then completes the prompt's latch with true.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

/**
 * launch android market.
 */
final class MarketLaunchClickListener implements DialogInterface.OnClickListener {
	final MarketPromptRunnable owner;

	MarketLaunchClickListener(MarketPromptRunnable owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		com.galsanix.vividruntime.launcher.Runtime.launchMarket(owner.launch.getAppID());
		owner.pendingResult.setResult(true);
	}
}
