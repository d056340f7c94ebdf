/*
 * Timer task that posts a TitleShowRunnable to the splash's handler, so the title is shown on that
 * handler's thread.
 */
package com.norratro.sns;

import java.util.TimerTask;

/**
 * タイトル表示を行うTimerTaskクラス
 *
 */
final class TitleShowTask extends TimerTask {
	final GameMenuSplash splash;

	TitleShowTask(final GameMenuSplash splash) {
		this.splash = splash;
	}

	/**
	 * タイトルを表示する
	 */
	@Override
	public final void run() {
		splash.mHandler.post(new TitleShowRunnable(this));
	}
}
