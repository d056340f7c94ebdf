/*
 * On trial timeout, shows a short notice, then opens the ticket loader activity by class name with
 * a timeout flag and waits for its result.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Intent;
import android.widget.Toast;

final class TicketLoaderCallback implements TimeoutListener {
	final TrialManager trial;

	TicketLoaderCallback(TrialManager trialManager) {
		this.trial = trialManager;
	}

	/* (非 Javadoc)
	 * @see com.galsanix.vividruntime.launcher.TimeoutListener#onTimeout()
	 */
	@Override
	public void onTimeout() {
		// Each step has its own catch, so a failing toast does not stop the activity launch.
		try {
			Toast.makeText(trial.activity, trial.activity.getString(StringIds.trialTimeout), Toast.LENGTH_SHORT).show();
		}
		catch (Exception e) {
		}

		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName(trial.activity.getPackageName(), "com.galsanix.vividruntime.ticketloader.TicketLoader");
			// Tells the ticket loader it was opened because of a timeout.
			intent.putExtra("timeout", true);
			trial.activity.startActivityForResult(intent, 0x0010004);
		}
		catch (Exception e) {
		}
	}

}
