/*
 * Stand-in for a Mobclix banner view (an outside ad service, not rebuilt). A requested ad "loads" at once
 * as a plain solid panel and the listeners are told; nothing is fetched.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MobclixAdView extends View {
	private final List<MobclixAdViewListener> listeners = new ArrayList<MobclixAdViewListener>();
	private long refreshTime;
	private boolean testMode;
	private boolean paused;

	public MobclixAdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0x30, 0x60, 0xC0));
	}

	public void addMobclixAdViewListener(MobclixAdViewListener listener) {
		listeners.add(listener);
	}

	public void setRefreshTime(long millis) {
		refreshTime = millis;
	}

	public void setTestMode(boolean test) {
		testMode = test;
	}

	/** Requests an ad. */
	public void getAd() {
		paused = false;
		for (MobclixAdViewListener listener : listeners) {
			listener.onSuccessfulLoad(this);
		}
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}
}
