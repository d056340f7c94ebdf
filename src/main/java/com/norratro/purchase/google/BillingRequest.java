package com.norratro.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

/**
 * Request for Google Play MarketBillingService.
 * 
 */
public abstract class BillingRequest {

	/** Context. */
	private final Context context;

	/** Start ID. */
	private final int startId;

	/**
	 * This constructor.
	 * 
	 * @param context
	 *            Context
	 * @param startId
	 *            Start ID
	 */
	public BillingRequest(Context context, int startId) {
		this.context = context;
		this.startId = startId;
	}

	/**
	 * Execute Google Play MarketBillingService.
	 * 
	 * @param service
	 *            MarketBillingService
	 * 
	 * @return Response
	 * 
	 * @throws RemoteException
	 *             RemoteException
	 */
	protected abstract Message execute(com.android.vending.billing.IMarketBillingService service) throws RemoteException;

	/**
	 * Get indicates the result.
	 * 
	 * @param response
	 *            Bundle
	 * @return Response code
	 */
	protected static ResponseCode toResponseCode(Bundle response) {
		// A bundle without RESPONSE_CODE reads as -1, which fromIndex maps to RESULT_ERROR, so a
		// missing code counts as a failure.
		int index = response.getInt("RESPONSE_CODE", -1);
		return ResponseCode.fromIndex(index);
	}

	/**
	 * Get request ID.
	 * 
	 * @param response
	 *            Bundle
	 * @return Request ID
	 */
	protected static long getRequestId(Bundle response) {
		// Returns -1 when the bundle has no REQUEST_ID; callers still register the request under
		// that key.
		return response.getLong("REQUEST_ID", -1);
	}

	/**
	 * Get start ID.
	 * 
	 * @return Start ID
	 */
	public final int getStartId() {
		return startId;
	}

	/**
	 * Create request bundle.
	 * 
	 * @param request
	 *            Request content
	 * @return Bundle
	 */
	protected final Bundle buildBundle(String request) {
		Bundle bundle = new Bundle();
		bundle.putString("BILLING_REQUEST", request);
		// Every request carries API version 1 and this application's package name next to the
		// request type.
		bundle.putInt("API_VERSION", 1);
		bundle.putString("PACKAGE_NAME", context.getPackageName());
		return bundle;
	}

}
