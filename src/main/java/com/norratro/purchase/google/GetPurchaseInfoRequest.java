/*
 * Asks the billing service for the purchase details behind one or more notification IDs, sending a
 * fresh nonce with the request. A response code other than OK clears the service's last
 * notification ID and yields a message carrying the raw response for the clients. The request is
 * always registered under the returned request ID, so a later RESPONSE_CODE broadcast can be
 * matched in RequestRegistry.
 */
package com.norratro.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.norratro.utils.android.Logger;

/**
 * Request for Google Play MarketBillingService.
 * 
 */
public final class GetPurchaseInfoRequest extends BillingRequest {

	/** Notification ID. */
	private final String[] notificationIds;

	/**
	 * This constructor.
	 * 
	 * @param context
	 *            Context
	 * @param startId
	 *            Start ID
	 * @param notificationIds
	 *            Notification ID
	 */
	public GetPurchaseInfoRequest(Context context, int startId, String[] notificationIds) {
		// The start ID is kept because onServiceConnected takes the highest start ID among the
		// queued requests it runs before calling stopSelf.
		super(context, startId);
		this.notificationIds = notificationIds;
	}

	/**
	 * Execute Google Play MarketBillingService.
	 * 
	 * @param service
	 *            MarketBillingService
	 * 
	 * @return Response
	 */
	@Override
	protected final Message execute(com.android.vending.billing.IMarketBillingService service) throws RemoteException {
		Message msg = null;
		Logger.logDebug("run()");
		// PurchaseProcessor later reads this nonce back from the signed data and passes it to
		// SignatureVerifier.removeNonce.
		long nonce = SignatureVerifier.generateNonce();
		Bundle request = buildBundle("GET_PURCHASE_INFORMATION");
		request.putLong("NONCE", nonce);
		request.putStringArray("NOTIFY_IDS", notificationIds);
		Bundle response = service.sendBillingRequest(request);
		ResponseCode responseCode = toResponseCode(response);
		// On OK, msg stays null, so executeRequest sends nothing to the clients.
		if (ResponseCode.RESULT_OK != responseCode) {
			// Clearing lets a redelivered IN_APP_NOTIFY with the same ID run again, instead of
			// being taken as a duplicate in onStart.
			InAppBillingService.clearLastNotificationId();
			msg = Message.obtain(null, 8256);
			msg.setData(response);
		}
		// A response without REQUEST_ID gives -1, and the request is still registered under that
		// key.
		long requestId = getRequestId(response);
		RequestRegistry.addRequest(requestId, this);
		return msg;
	}

}
