/*
 * Stand-in for Flurry's AppCircle offer service (an outside ad service, not rebuilt). It serves the offers
 * that were put into it (none unless a test adds some), keeps the user cookies set before an offer is
 * accepted and records the accepted offers; event 202 tells the registered callback that offers changed.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class b {
	private static final List<g> offers = new ArrayList<g>();
	private static c callback;
	/** Accepted offers: the offer id and the user cookies sent with it. */
	public static final List<Map<String, String>> accepted = new ArrayList<Map<String, String>>();

	private final Map<String, String> cookies = new HashMap<String, String>();

	/** Whether any offer is available. */
	public static boolean a() {
		return !offers.isEmpty();
	}

	/** The offers available for a hook. */
	public static List<g> a(String hook) {
		return new ArrayList<g>(offers);
	}

	/** Registers the callback told of offer updates. */
	public static void a(c appCircleCallback) {
		callback = appCircleCallback;
	}

	/** Makes an offer available and reports the update. */
	public static void addOffer(g offer) {
		offers.add(offer);
		if (callback != null) {
			callback.a(new d(202));
		}
	}

	/** Clears the user cookies. */
	public void b() {
		cookies.clear();
	}

	/** Sets a user cookie sent with the next accepted offer. */
	public void a(String key, String value) {
		cookies.put(key, value);
	}

	/** Accepts the offer with this id. */
	public void a(Context context, long id) {
		for (g offer : offers) {
			if (offer.a() == id) {
				Map<String, String> record = new HashMap<String, String>(cookies);
				record.put("id", Long.toString(id));
				accepted.add(record);
			}
		}
	}
}
