/*
 * Process-wide singleton that owns the stereo support object for the base view. init must run
 * first: it keeps a ReflectiveStereo only if the device supports it, so every later call is a
 * no-op or returns the neutral value when stereo is absent. Enabling is applied later on the given
 * Handler through StereoToggleTask, which reads the flag stored here.
 */
package com.galsanix.vividruntime.launcher.layout;

import android.os.Handler;
import android.view.View;

import com.norratro.utils.android.Logger;

/**
 * 立体視表示関連を管理<br>
 * 
 */
public final class StereoManager {

	/** インスタンス */
	private static StereoManager instance = new StereoManager();

	/** 立体視Enable状態 */
	boolean enabled = false;

	/** 立体視切り替え用ハンドラ */
	private Handler handler = null;

	/** 立体視クラス(切り替え用) */
	StereoSupport stereo = null;

	/**
	 * 管理クラス
	 * 
	 */
	private StereoManager() {
	}

	/**
	 * インスタンスを取得
	 * 
	 * @return インスタンス
	 */
	public static StereoManager getInstance() {
		return instance;
	}

	/**
	 * 立体視をスマートフォンへ対応させるための初期化
	 * 
	 * @param baseView
	 *            setStereoView を呼び出し対象になるビュー
	 * @param handler
	 *            遅延実行可能なハンドラ
	 */
	public final void init(View baseView, Handler handler) {
		// 実体を stereo にセット
		stereo = new ReflectiveStereo(baseView);
		// 遅延実行用Handler
		this.handler = handler;
		// Drops unsupported devices to null, so getStereoStatus reports 0 and setEnabledAsync
		// posts nothing.
		if (!stereo.isStereoAvailable()) {
			stereo = null;
		}
		Logger.logDebug("init interface:" + stereo);
	}

	/**
	 * 立体視の状態をハンドラ経由で切り替える
	 * 
	 * @param enable
	 *            立体視を有効にするか
	 */
	public final void setEnabledAsync(boolean enable) {
		if (stereo != null) {
			// Stored before posting because the task reads the field when it runs, not when
			// posted.
			this.enabled = enable;
			handler.post(new StereoToggleTask(this));
		}
	}

	/**
	 * 立体視の対応状況を取得
	 * 
	 * @return 0なら対応していない
	 */
	public final int getStereoStatus() {
		return stereo == null ? 0 : 1;
	}

	/**
	 * 立体視を無効にする
	 */
	public final void disableStereo(boolean delayFlag) {
		if (stereo != null) {
			// With delayFlag the calling thread sleeps 500 ms before stereo is turned off.
			if (delayFlag) {
				try {
					// 無効化の前に待機
					Thread.sleep(500);
				} catch (Exception e) {
				}
			}
			stereo.setStereoEnabled(false);
		}
	}

	/**
	 * 立体視の深度調整量を取得
	 */
	public final float getDepthScale() {
		return stereo != null ? stereo.getDepthScale() : 1.0f;
	}

	/**
	 * 保持している立体視Enable状態を反映
	 */
	public final void applyEnabled() {
		// Reapplies the last requested state, e.g. after the view is recreated.
		if (stereo != null) {
			stereo.setStereoEnabled(enabled);
		}
	}
}
