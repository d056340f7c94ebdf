/*
 * Runnable posted to the timer's handler so the listener runs there instead of on the Timer
 * thread; with no listener set, nothing happens.
 */
package com.galsanix.vividruntime.launcher;

final class TimeoutNotifier implements Runnable {

	final CountdownTask task;

	TimeoutNotifier(CountdownTask countdownTask) {
		this.task = countdownTask;
	}

	/* (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if (task.timer.listener != null) {
			task.timer.listener.onTimeout();
		}
	}

}
