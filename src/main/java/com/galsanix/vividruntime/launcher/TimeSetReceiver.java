package com.galsanix.vividruntime.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Restarts the trial countdown when the clock or time zone is set: its timer runs on the wall
 * clock, so a changed clock would stall or rush it. The seconds already counted are kept;
 * an expired countdown stays over.
 */
final class TimeSetReceiver extends BroadcastReceiver {
	final TrialManager trial;

	TimeSetReceiver(TrialManager trialManager) {
		this.trial = trialManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no countdown nothing happens. One at or past its limit is left alone, so setting
		// the clock never revives an ended trial.
		if (trial.countdown != null && trial.countdown.elapsedSeconds < trial.countdown.limitSeconds) {
			trial.countdown.restart();
		}
	}
}
