/*
 * Counts trial seconds. start posts a toast showing the limit, then a daemon Timer runs
 * CountdownTask every second, which raises elapsedSeconds and at the limit posts TimeoutNotifier
 * to reach the listener. restart replaces the Timer but keeps elapsedSeconds, so time already
 * counted carries over.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.os.Handler;

import java.util.Timer;

/**
 * ゲーム起動時のタイムアウトタイマー
 */
public final class CountdownTimer {
	Activity		activity 	= null;
	Handler			handler		= null;
	private Timer	timer;
	int				elapsedSeconds 	= 0;
	int				limitSeconds = 0;
	private int		limitCount	= 0;
	TimeoutListener	listener 	= null;

	CountdownTimer(Activity activity, Handler handler, int mLimitTime, int mLimitCount) {
		this.activity 	 = activity;
		this.handler     = handler;
		this.limitSeconds = mLimitTime;
		this.limitCount  = 0;

		String log1 = "mLimitTime:" + this.limitSeconds;

		String log2 = "mLimitCount:" + this.limitCount;
	}
	/**
	 * A cancelled Timer cannot be rescheduled, so each start builds a new one: first tick after 1
	 * s, then one every 1 s.
	 */
	private void startTimer() {
		timer = new Timer(true);
		timer.schedule(new CountdownTask(this), 1000, 1000);
	}
	/**
	 * Exceptions are swallowed, so a call before any start, while timer is still null, just
	 * returns.
	 */
	public final void cancelTimer() {
		try {
			timer.cancel();
		}
		catch (Exception e){
		}
	}
	public final void setListener(TimeoutListener listener) {
		this.listener = listener;
	}
	public final void restart() {
		cancelTimer();
		startTimer();
	}
	/**
	 * 制限時間を通知してタイマーを開始する
	 */
	public final void start() {
		handler.post(new LimitToastTask(this));
		startTimer();
	}
}
