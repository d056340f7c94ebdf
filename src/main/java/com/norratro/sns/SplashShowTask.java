/*
 * Timer task that posts a SplashShowRunnable to the splash's handler, so the view changes happen
 * there and not on the timer thread.
 */
package com.norratro.sns;

import java.util.TimerTask;

/**
 * スプラッシユを表示するTimerTaskクラス
 *
 */
final class SplashShowTask extends TimerTask {
	final GameMenuSplash splash;

	SplashShowTask(final GameMenuSplash splash) {
		this.splash = splash;
	}

	/**
	 * スプラッシュイメージを表示する
	 */
	@Override
	public final void run() {
		splash.mHandler.post(new SplashShowRunnable(this));
	}
}
