/*
 * Stand-in for the legacy Google Analytics v1 tracker SDK (an outside analytics service, not rebuilt).
 * It keeps the session state and the tracked page views in memory and sends nothing.
 */
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private String accountId;
	private final String[] customVars = new String[6];
	/** Page views waiting to be dispatched; b() dispatches them. */
	private final List<String> pending = new ArrayList<String>();

	/** The shared tracker. */
	public static GoogleAnalyticsTracker a() {
		return INSTANCE;
	}

	/** Starts a session for an account. */
	public synchronized void a(String account, Context context) {
		accountId = account;
	}

	/** Tracks a page view, tagged with the custom variables set so far. */
	public synchronized void a(String page) {
		if (accountId == null) {
			return;
		}
		StringBuilder sb = new StringBuilder(page);
		for (int i = 1; i < customVars.length; i++) {
			if (customVars[i] != null) {
				sb.append(';').append(customVars[i]);
			}
		}
		pending.add(sb.toString());
	}

	/** Dispatches the pending page views: they leave the queue, and nothing is sent. */
	public synchronized boolean b() {
		pending.clear();
		return true;
	}

	/** Stops the session. */
	public synchronized void d() {
		accountId = null;
	}

	public synchronized boolean setCustomVar(int index, String name, String value) {
		if (index < 1 || index >= customVars.length) {
			return false;
		}
		customVars[index] = name + "=" + value;
		return true;
	}
}
