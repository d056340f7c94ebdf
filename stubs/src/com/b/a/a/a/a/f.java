/*
 * Stand-in for SponsorPay's offer service (an outside ad service, not rebuilt). It keeps the credentials it
 * was started with and answers an offer request with the offers put into it (none unless a test adds some);
 * without an app id the request fails.
 */
package com.b.a.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class f {
	static final List<d> offers = new ArrayList<d>();
	private static String appId = "";

	/** Starts the service for a device, app id and secret. */
	public static void a(Context context, String deviceId, String id, String secret) {
		appId = id == null ? "" : id;
	}

	/** Requests the offers; the answer goes to the callback. */
	public static void a(e callback) {
		if (appId.length() == 0) {
			callback.a(new com.b.a.a.a.b("not started"));
		} else {
			callback.a(new a(new ArrayList<d>(offers)));
		}
	}

	/** Makes an offer available. */
	public static void addOffer(d offer) {
		offers.add(offer);
	}
}
