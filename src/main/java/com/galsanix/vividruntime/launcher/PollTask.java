package com.galsanix.vividruntime.launcher;

import java.util.TimerTask;

/** Posts the underlying polling task to the handler. */
final class PollTask extends TimerTask {
	final LaunchGameManager manager;

	PollTask(final LaunchGameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		// TimerTask runs on a timer thread; posting moves the work to the handler's thread.
		manager.handler.post(new PollTick(this));
	}

}
