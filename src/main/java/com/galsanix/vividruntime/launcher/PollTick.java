/*
 * Runs the manager's updateStatusBarSize on the handler thread after PollTask's timer callback
 * posts it.
 */
package com.galsanix.vividruntime.launcher;

/** Underlying polling task. */
final class PollTick implements Runnable {
	final PollTask task;

	PollTick(final PollTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.manager.updateStatusBarSize();
	}
}
