/*
 * Timer-thread tick that counts seconds only while the activity window has focus; once the count
 * reaches the limit it stops itself and hands the timeout to the handler's thread.
 */
package com.galsanix.vividruntime.launcher;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
	final CountdownTimer timer;

	CountdownTask(CountdownTimer countdownTimer) {
	    this.timer = countdownTimer;
    }

	/* (非 Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public final void run() {
		// ウィンドウが有効な場合のみ制限時間を経過させる
		if (timer.activity.hasWindowFocus()) {
			timer.elapsedSeconds++;

			// With a limit of 0 or less, the first focused tick already times out.
			if (timer.limitSeconds <= timer.elapsedSeconds) {
				cancel();

				// タイムアウト通知
				timer.handler.post(new TimeoutNotifier(this));
			}
		}
	}
}
