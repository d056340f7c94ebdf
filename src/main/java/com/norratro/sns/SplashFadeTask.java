/*
 * Timer task that posts a SplashFadeRunnable to the splash's handler, so the fade runs on that
 * handler's thread rather than the timer thread.
 */
package com.norratro.sns;

import java.util.TimerTask;

/**
 * スプラッシュアウトを行うTimerTaskクラス
 *
 */
final class SplashFadeTask extends TimerTask {
	final GameMenuSplash splash;

	SplashFadeTask(final GameMenuSplash splash) {
		this.splash = splash;
	}

	/**
	 * スプラッシュアウトを行う
	 */
	@Override
	public final void run() {
		splash.mHandler.post(new SplashFadeRunnable(this));
	}
}
