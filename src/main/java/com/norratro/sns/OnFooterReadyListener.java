package com.norratro.sns;

/**
 * フットバーの取得イベントリスナーです。
 * 
 */
public interface OnFooterReadyListener {

	/**
	 * フットバーの取得を完了したときに呼び出されます。<br>
	 */
	void onFooterReady();
}
