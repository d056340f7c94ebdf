/*
 * Single shared trial controller. attach stores the activity and handler, and must come before
 * startTrial, which uses both. The first startTrial builds a CountdownTimer whose timeout goes to
 * TicketLoaderCallback, starts it, and registers TimeSetReceiver for clock and time-zone changes.
 * pause stops the ticking and unregister removes the receiver.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.norratro.utils.android.Logger;

/**
 * 試用時間を管理する
 *
 */
public final class TrialManager {
	private Handler handler = null;
	private BroadcastReceiver timeSetReceiver;
	CountdownTimer countdown = null;
	Activity activity = null;

	//----------------------------------------------------------------------
	/** シングルトンパターン */
	private static TrialManager instance = new TrialManager();

	//----------------------------------------------------------------------
	/**
	 * コンストラクタ
	 */
	private TrialManager() {
	}

	//---------------------------------------------------------------------
	/**
	 * インスタンスの取得
	 * @return インスタンスオブジェクト
	 */
	public static TrialManager getInstance() {
		return instance;
	}

	//----------------------------------------------------------------------
	/**
	 * 初期化処理
	 */
	public void attach(Activity activity, Handler handler)
	{
		this.activity	= activity;
		this.handler	= handler;
	}

	/**
	 * Later calls do nothing while countdown exists, and nothing in this class clears it, so the
	 * limit from the first call is the one used.
	 */
	public void startTrial(final int count) {
		Logger.logDebug("trialSetTime sec:" + count);
		if (countdown == null) {
			countdown = new CountdownTimer(activity, handler, count, 0);
			countdown.setListener(new TicketLoaderCallback(this));
			countdown.start();
			timeSetReceiver = new TimeSetReceiver(this);
			IntentFilter iFilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
			iFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			activity.registerReceiver(timeSetReceiver, iFilter);
		}
	}

	public void pause()
	{
		try
		{
			Logger.logDebug("stop");
			if (countdown != null) {
				// Only cancels the Timer; elapsed seconds stay in the CountdownTimer.
				countdown.cancelTimer();
			}
		}
		catch (Exception e)
		{
		}
	}

	public void unregister()
	{
		try
		{
			Logger.logDebug("destroy");
			if (timeSetReceiver != null) {
				activity.unregisterReceiver(timeSetReceiver);
				// Cleared so a second call does not try to unregister again.
				timeSetReceiver = null;
			}
		}
		catch (Exception e)
		{
		}
	}
}
