/*
 * Stand-in for the outside device-token SDK (a payment provider's "fetchDeviceReferenceToken"), not rebuilt.
 * It makes a device reference token from the app id, the environment flag, the locale and a per-process
 * random part, and hands it to the listener; without an app id it reports a failure.
 */
package com.a.a.a;

import android.content.Context;

import java.util.UUID;

public final class b {
	private static b instance;

	private final String appId;
	private final int environment;
	private final e listener;
	private String locale = "";

	private b(String appId, int environment, e listener) {
		this.appId = appId;
		this.environment = environment;
		this.listener = listener;
	}

	/** Initialises the SDK for an app id; environment 1 is the sandbox. */
	public static synchronized void a(Context context, String appId, int environment, e listener) {
		instance = new b(appId, environment, listener);
	}

	public static synchronized b a() {
		if (instance == null) {
			throw new IllegalStateException("not initialised");
		}
		return instance;
	}

	/** Sets the locale the token is made for. */
	public void b(String locale) {
		this.locale = locale;
	}

	/** Fetches the device reference token. */
	public void f() {
		if (listener == null) {
			return;
		}
		if (appId == null || appId.length() == 0) {
			listener.a();
			return;
		}
		String env = environment == 1 ? "sandbox" : "live";
		listener.a(env + "-" + Integer.toHexString((appId + locale).hashCode()) + "-" + UUID.randomUUID());
	}
}
