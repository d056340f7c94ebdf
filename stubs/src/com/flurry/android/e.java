/*
 * Stand-in for the Flurry analytics agent (an outside ad and analytics service, not rebuilt).
 * It only keeps whether a session is open; nothing is sent anywhere.
 */
package com.flurry.android;

import android.content.Context;

public final class e {
	static Context session;

	/** Starts a session for the given API key. */
	public static void a(Context context, String apiKey) {
		session = context;
	}

	/** Ends the session of the given context. */
	public static void a(Context context) {
		if (session == context) {
			session = null;
		}
	}
}
