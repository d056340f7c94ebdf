package com.norratro.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.norratro.utils.android.Logger;

/**
 * Request for approval of notification to Google Play MarketBillingService.
 * 
 */
public final class ConfirmNotificationsRequest extends BillingRequest {

	/** Notification ID. */
	private final String notificationId;

	/** Item code. */
	private String itemCode;

	/** Coin balance. */
	private String coinBalance;

	/** Whether the purchase is the current billing. */
	private boolean isCurrentBilling = false;

	/** Purchase state. */
	private PurchaseState purchaseState;

	/**
	 * This constructor.
	 * 
	 * @param context
	 *            Context
	 * @param startId
	 *            Start ID
	 * @param notificationId
	 *            Notification ID
	 */
	public ConfirmNotificationsRequest(Context context, int startId, String notificationId) {
		// Start ID -1 means replaying this request from the pending queue never raises
		// lastStartId.
		super(context, -1);
		this.notificationId = notificationId;
	}

	/**
	 * This constructor.
	 * 
	 * @param context
	 *            Context
	 * @param startId
	 *            Start ID
	 * @param notificationId
	 *            Notification ID
	 * @param itemCode
	 *            Item code
	 * @param coinBalance
	 *            Coin balance
	 * @param isCurrentBilling
	 *            isCurrentBilling
	 * @param purchaseState
	 *            Purchase state
	 */
	public ConfirmNotificationsRequest(Context context, int startId, String notificationId, String itemCode,
			String coinBalance, boolean isCurrentBilling, PurchaseState purchaseState) {
		super(context, -1);
		this.notificationId = notificationId;
		this.itemCode = itemCode;
		this.coinBalance = coinBalance;
		this.isCurrentBilling = isCurrentBilling;
		this.purchaseState = purchaseState;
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
		Bundle request = buildBundle("CONFIRM_NOTIFICATIONS");
		// Only the single notification ID given at construction is confirmed.
		request.putStringArray("NOTIFY_IDS", new String[] { notificationId });
		Bundle response = service.sendBillingRequest(request);
		ResponseCode responseCode = toResponseCode(response);
		// A client message is built only for the current billing in PURCHASED state; every other
		// case returns null, so nothing is sent to clients.
		if (!isCurrentBilling) {
			Logger.logDebug("mIsCurrentBilling=" + isCurrentBilling);
		} else {
			if (PurchaseState.PURCHASED == purchaseState) {
				Logger.logDebug("Send result of the Web API.");
				if (ResponseCode.RESULT_OK != responseCode) {
					// Clearing lets a later IN_APP_NOTIFY with the same ID be processed again
					// instead of being skipped as a repeat.
					InAppBillingService.clearLastNotificationId();
					msg = Message.obtain(null, 8256);
					msg.setData(response);
				} else {
					msg = Message.obtain(null, 8196);
					msg.setData(response);
					Bundle bundle = new Bundle();
					bundle.putString("itemCode", itemCode);
					bundle.putString("coinBalance", coinBalance);
					msg.setData(bundle);
				}
			} else {
				Logger.logDebug("Do not send result of the Web API.");
			}
		}
		// Registered under the response's request ID, whatever the result code, so a later
		// RESPONSE_CODE broadcast can be matched to it.
		RequestRegistry.addRequest(getRequestId(response), this);
		return msg;
	}

}
