/*
 * Runs on the AdSense handler's thread and hides the ad type stored in the posting timer task.
 */
package com.norratro.adview.mobclix;

final class FadeoutRunnable implements Runnable {
	final FadeoutTimerTask task;

	FadeoutRunnable(FadeoutTimerTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.owner.hideAd(task.type);
	}
}
