package com.norratro.purchase.google;

import android.os.Bundle;
import android.os.Message;

import com.norratro.api.ErrorCode;
import com.norratro.utils.android.Logger;

/**
 * Declare the initial requirement to call after processing the final result.
 * <P>
 * Called when there is a change to the execution state chapter purchase
 * processing and billing process.
 * </P>
 * 
 */
final class ServiceCallback implements PurchaseCallback {

	/** Integration service. */
	final InAppBillingService service;

	/**
	 * This constructor.
	 * 
	 * @param service
	 *            Service
	 */
	ServiceCallback(InAppBillingService service) {
		this.service = service;
	}

	/**
	 * Notification of a good state and a particular error code.
	 * 
	 * @param resultCode
	 *            Response code
	 * @param httpResponseCode
	 *            if result of HTTP access
	 * @param isCurrentBilling
	 *            isCurrentBilling
	 */
	@Override
	public final void onErrorResponseWithCode(ErrorCode resultCode, int httpResponseCode, boolean isCurrentBilling) {
		Logger.logDebug("onErrorResponseReceived():resultCode=" + resultCode + " httpResponseCode="
				+ httpResponseCode + " isCurrentBilling=" + isCurrentBilling);
		// Every error path clears the last notification ID so a redelivered IN_APP_NOTIFY is
		// handled again. Only the current billing is reported to clients.
		InAppBillingService.clearLastNotificationId();
		if (isCurrentBilling) {
			// Message 16385 carries the ErrorCode ordinal in arg1 and the HTTP status in arg2.
			Message msg = Message.obtain(null, 16385, resultCode.ordinal(), httpResponseCode);
			service.sendToClients(msg);
		}
	}

	/**
	 * Notification of error status and error messages from the Web API.
	 * 
	 * @param resultCode
	 *            Response code
	 * @param jsonError
	 *            Web API error message
	 * @param isCurrentBilling
	 *            isCurrentBilling
	 */
	@Override
	public final void onErrorResponseWithJson(ErrorCode resultCode, String jsonError, boolean isCurrentBilling) {
		InAppBillingService.clearLastNotificationId();
		Logger.logDebug("onErrorResponseReceived():resultCode=" + resultCode + " jsonError=" + jsonError
				+ " isCurrentBilling=" + isCurrentBilling);
		if (isCurrentBilling) {
			Message msg = Message.obtain(null, 16385, resultCode.ordinal(), 0);
			Bundle bundle = new Bundle();
			// Clients read the server message from this key. arg2 is 0 because there is no HTTP
			// status.
			bundle.putString("ggeeWebApiJsonError", jsonError);
			msg.setData(bundle);
			service.sendToClients(msg);
		}
	}

	/**
	 * Notification of the error state.
	 * 
	 * @param resultCode
	 *            Response code
	 * @param isCurrentBilling
	 *            isCurrentBilling
	 */
	@Override
	public final void onErrorResponse(ErrorCode resultCode, boolean isCurrentBilling) {
		Logger.logDebug("onErrorResponseReceived():resultCode=" + resultCode + "isCurrentBilling="
				+ isCurrentBilling);
		InAppBillingService.clearLastNotificationId();
		if (isCurrentBilling) {
			// arg2 is 0 here; only the ErrorCode ordinal is passed.
			Message msg = Message.obtain(null, 16385, resultCode.ordinal(), 0);
			service.sendToClients(msg);
		}
	}

	/**
	 * Obtains the purchased information,
	 * 
	 * @param notificationId
	 *            Notification ID
	 */
	@Override
	public final void onDidNotRun(String notificationId) {
		Logger.logDebug("didNotRun():notificationId=" + notificationId);
		// Items that are not purchased are still confirmed, but without item details, so no client
		// message follows.
		ConfirmNotificationsRequest request = new ConfirmNotificationsRequest(service.getApplicationContext(), -1,
				notificationId);
		// If the request fails it is not retried here. Binding is attempted again, and a request
		// queued while unbound stays in the pending queue.
		if (!service.executeRequest(request)) {
			service.bindMarketService();
		}
	}

	/**
	 * Obtains a successfully execute the purchase process.
	 * 
	 * @param notificationId
	 *            Notification ID
	 * @param itemCode
	 *            Item code
	 * @param coinBalance
	 *            Amount available
	 * @param isCurrentBilling
	 *            isCurrentBilling
	 * @param purchaseState
	 *            Purchase state
	 */
	@Override
	public final void onOkResponse(String notificationId, String itemCode, String coinBalance,
			boolean isCurrentBilling, PurchaseState purchaseState) {
		Logger.logDebug("onOkResponseReceived():notificationId=" + notificationId + " itemCode=" + itemCode
				+ " coinBalance=" + coinBalance + " isCurrentBilling=" + isCurrentBilling + " purchaseState="
				+ purchaseState);
		// Item code, balance and state go with the confirmation so ConfirmNotificationsRequest can
		// report the result once the billing service accepts it.
		ConfirmNotificationsRequest request2 = new ConfirmNotificationsRequest(service.getApplicationContext(), -1,
				notificationId, itemCode, coinBalance, isCurrentBilling, purchaseState);
		// Runs on the worker thread, like the other callbacks from runWebApi.
		if (!service.executeRequest(request2)) {
			service.bindMarketService();
		}
	}

}
