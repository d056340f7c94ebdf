/*
 * Callback that TimeoutNotifier runs once a CountdownTimer's limit is reached.
 */
package com.galsanix.vividruntime.launcher;

/**
 * 指定時間を超えた場合に実行されるイベントリスナ
 */
public interface TimeoutListener {
	void onTimeout();
}
