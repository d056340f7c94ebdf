package com.norratro.purchase.google;

import android.os.Message;

import java.util.HashMap;

/**
 * Registry of Request to Google Play MarketBillingService.
 * 
 */
public final class RequestRegistry {

	/** Registry of Request. */
	private static HashMap requests = new HashMap();

	/**
	 * End the request to MarketBillingService.
	 * 
	 * @param requestId
	 *            Request ID
	 * @param responseCode
	 *            Response code
	 * @return Message for the clients, or null if the request is unknown
	 */
	public static Message finishRequest(long requestId, int responseCode) {
		Message msg = null;
		// The long key is boxed to Long, as in addRequest, so equal IDs match.
		BillingRequest request = (BillingRequest) requests.get(requestId);
		if (request != null) {
			msg = Message.obtain(null, 8200, responseCode, 0);
		}
		// The entry is removed even when unknown, so each ID gives at most one message 8200, with
		// the raw response code in arg1.
		requests.remove(requestId);
		return msg;
	}

	/**
	 * Register the request to MarketBillingService.
	 * 
	 * @param requestId
	 *            Request ID
	 * @param request
	 *            Request
	 */
	public static void addRequest(long requestId, BillingRequest request) {
		// A later request with the same ID, including -1, replaces the earlier one.
		requests.put(requestId, request);
	}

}
