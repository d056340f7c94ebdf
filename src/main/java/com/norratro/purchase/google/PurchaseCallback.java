package com.norratro.purchase.google;

import com.norratro.api.ErrorCode;

/**
 * Declare the initial requirement to call after processing the final result.
 * 
 */
public interface PurchaseCallback {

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
	void onErrorResponseWithCode(ErrorCode resultCode, int httpResponseCode, boolean isCurrentBilling);

	/**
	 * Notification of error status and error messages from the Web API.
	 * 
	 * @param resultCode
	 *            Response code
	 * @param errorJson
	 *            Web API error messages
	 * @param isCurrentBilling
	 *            isCurrentBilling
	 */
	void onErrorResponseWithJson(ErrorCode resultCode, String errorJson, boolean isCurrentBilling);

	/**
	 * Notification of the error state.
	 * 
	 * @param resultCode
	 *            Response code
	 * @param isCurrentBilling
	 *            isCurrentBilling
	 */
	void onErrorResponse(ErrorCode resultCode, boolean isCurrentBilling);

	/**
	 * Obtains the purchased information,
	 * 
	 * @param notificationId
	 *            Notification ID
	 */
	void onDidNotRun(String notificationId);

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
	void onOkResponse(String notificationId, String itemCode, String coinBalance, boolean isCurrentBilling,
			PurchaseState purchaseState);

}
