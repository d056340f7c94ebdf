/*
 * Runs on the Timer's own thread, so it only posts a FadeoutRunnable to the owner's handler, which
 * then hides the stored type.
 */
package com.norratro.adview.mobclix;

import java.util.TimerTask;

final class FadeoutTimerTask extends TimerTask {

	final AdSense owner;
	int type;

	FadeoutTimerTask(AdSense o) {
		this.owner = o;
	}

	public final void setType(int t) {
		this.type = t;
	}

	@Override
	public final void run() {
		FadeoutRunnable r = new FadeoutRunnable(this);
		owner.handler.post(r);
	}
}
