/*
 * Shows the trial limit as a long toast built from a minutes part and a seconds part.
 */
package com.galsanix.vividruntime.launcher;

import android.widget.Toast;

final class LimitToastTask implements Runnable {
	final CountdownTimer timer;

	LimitToastTask(CountdownTimer countdownTimer) {
		this.timer = countdownTimer;
	}

	/* (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		//文字列作成
		String message = "";
		// Each part appears only when nonzero: 90 s gives 1 minute and 30 seconds, 120 s only 2
		// minutes, 45 s only 45 seconds, and 0 an empty message.
		if (timer.limitSeconds / 60 > 0) {
			message = message + timer.activity.getString(StringIds.minutesFormat, timer.limitSeconds / 60);
		}
		if ((timer.limitSeconds % 60) != 0) {
			message = message + timer.activity.getString(StringIds.secondsFormat, timer.limitSeconds % 60);
		}
		//表示
		Toast.makeText(timer.activity, timer.activity.getString(StringIds.trialLimit, message), Toast.LENGTH_LONG).show();
	}

}
