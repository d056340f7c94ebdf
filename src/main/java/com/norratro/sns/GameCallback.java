/*
 * Callbacks through which the view layer reaches reload, SNS events, back and pause handling.
 */
package com.norratro.sns;

public interface GameCallback {
	public abstract void reload();
	public abstract void onSnsEvent(String command, String value);
	public abstract void onBack();
	public abstract void onPause();
}
