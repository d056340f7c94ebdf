/*
 * Runs a coin purchase of the activity's item on a background thread and reports the outcome on
 * the UI thread. It first reads a purchase-count limit from the item's options; if one is set, it
 * adds up earlier purchased quantities from the payment history, and reaching the limit stops the
 * flow. Otherwise it chains purchase start, payment id, purchase complete and coin balance calls,
 * each run only after the previous call succeeded and while the activity is still open. The coin
 * status from purchase start is kept in nextAction and chooses the outcome shown in onPostExecute.
 */
package com.norratro.purchase;

import com.norratro.api.CoinBalanceResponse;
import com.norratro.api.CoinStatusResponse;
import com.norratro.api.ErrorCode;
import com.norratro.api.ItemOrdersXmlParser;
import com.norratro.api.JsonResponse;
import com.norratro.api.PaymentResponse;
import com.norratro.api.PurchaseRecord;
import com.norratro.api.StoreApi;
import com.norratro.api.XmlResponse;
import com.norratro.utils.android.CompatAsyncTask;
import com.norratro.utils.android.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.json.JSONException;

final class PurchaseTask extends CompatAsyncTask
{
	final ItemInfoActivity activity;
	/**
	 * Coin status from purchase start. It stays 0 when that call is not reached, and then no case
	 * of the inner switch in onPostExecute matches.
	 */
	int nextAction;
	/**
	 * Set by checkPurchaseLimit once the bought quantity reaches the limit; onPostExecute checks
	 * it before looking at nextAction.
	 */
	boolean exceededPurchaseLimit = false;

	private PurchaseTask( ItemInfoActivity activity )
	{
		super();
		this.activity = activity;
	}

	PurchaseTask( ItemInfoActivity activity, byte unused )
	{
		this(activity);
	}

	/**
	 * Returns an OK response when no limit applies. The options are split on commas, and the first
	 * token that starts with the key supplies the limit. For example,
	 * "A=1,GGEE_QUANTITATIVE_RESTRICTIONS=3" gives a limit of 3, and purchased records totalling 3
	 * or more set exceededPurchaseLimit. A failed history call returns its own error response.
	 */
	private XmlResponse checkPurchaseLimit()
	{
		XmlResponse result = new XmlResponse();
		result.setResultCode(ErrorCode.RESULT_OK);

		String PRCHASE_LIMIT_KEY = "GGEE_QUANTITATIVE_RESTRICTIONS=";
		String option5 = activity.itemData.getOptions();
		Logger.logDebug("option5purchaseLimit:" + option5);
		// The literal text "null" is treated the same as having no options.
		if(option5 == null || option5.length() == 0 || option5.equals("null")){
			//「購入可能個数制限」が設定されていません
			return result;
		}

		StringTokenizer st = new StringTokenizer(option5, ",");
		String purchaseLimitNum = "";
		while(st.hasMoreTokens()){
			String token = st.nextToken();
			if(token.startsWith(PRCHASE_LIMIT_KEY)) {
				purchaseLimitNum = token;
				break;
			}
		}

		if(purchaseLimitNum == null || purchaseLimitNum.length() == 0){
			//「購入可能個数制限」が設定されていません
			return result;
		}

		// Everything after the key prefix must parse as an int; a non-numeric value throws and is
		// caught below.
		String purchaseLimitNumStr = purchaseLimitNum.substring(PRCHASE_LIMIT_KEY.length());
		try {
			int purchaseLimitNumInt = Integer.parseInt(purchaseLimitNumStr);
			Logger.logDebug("purchaseLimitNumInt:" + purchaseLimitNumInt);
			result = StoreApi.runItemGetItemPaymentHistory2
				(activity.getApplicationContext(),
					PurchaseActivityBase.getBaseValue(),
					activity.itemCode,
					null,
					true);

			if (ErrorCode.RESULT_OK == result.getResultCode()){
				ArrayList records = ((ItemOrdersXmlParser)result.getXml()).getOrders();
				if(records != null){
					int purchasedNum = 0;
					Iterator iter = records.iterator();
					while (iter.hasNext()) {
						PurchaseRecord order = (PurchaseRecord)iter.next();
						// Only records marked as purchased add their quantity to the total.
						if(order.isPurchased()){
							purchasedNum += order.getQuantity();
						}
					}
					Logger.logDebug("purchaseLimitNumInt: " + purchaseLimitNumInt + " purchasedNum: " + purchasedNum);
					// The limit is reached at equality: a limit of 2 with 2 units already bought
					// blocks the next purchase.
					if(purchasedNum >= purchaseLimitNumInt){
						exceededPurchaseLimit = true;
						Logger.logDebug("isExceededPurchaseLimit: true");
					}
				}
			}

		} catch (Exception e) {
			//数字形式不正
			result.setResultCode(ErrorCode.RESULT_OK);
			// Any exception in the block above, not only a bad number, makes the check pass with
			// an OK code so the purchase goes ahead.
			return result;
		}
		return result;
	}

	protected Object doInBackground(Object[] params)
	{
		JsonResponse result = new JsonResponse();
		XmlResponse resultX = checkPurchaseLimit();
		// A reached limit, or a failed history call, is returned as a JsonResponse that carries
		// only the result code. A reached limit keeps the OK code.
		if(exceededPurchaseLimit || ErrorCode.RESULT_OK != resultX.getResultCode()){
			result.setResultCode(resultX.getResultCode());
			return result;
		}
		
		// Each isActivityFinished check turns the result into null, so onPostExecute does nothing
		// once the screen is gone.
		if (activity.isActivityFinished())	    		result = null;
		else {

			result = StoreApi.runPurchaseCoinPurchaseStart2(activity
					.getApplicationContext(), PurchaseActivityBase
					.getBaseValue(), activity.itemCode);

			if (activity.isActivityFinished())	    	result = null;
			else {
				if (ErrorCode.RESULT_OK == result.getResultCode()) {
					CoinStatusResponse coinStatusResult = (CoinStatusResponse) result
							.getJson();
					int coinStatus = coinStatusResult.getCoinStatus();
					nextAction = coinStatus;

					// Only coin status 1 goes on to payment; for any other status the start
					// response is returned as it is, and nextAction decides the outcome.
					if (1 == nextAction) {
						if (activity.isActivityFinished()) result = null;
						else {
							result = StoreApi.runItemGetPaymentId2(
									activity.getApplicationContext(),
									PurchaseActivityBase.getBaseValue(),
									activity.itemCode);

							if (ErrorCode.RESULT_OK == result.getResultCode()) {
								if (activity.isActivityFinished()) result = null;
								else {
									String paymentId = ((PaymentResponse) result
											.getJson()).getPaymentId();
									// Publishes the payment id and marks the helper result as
									// canceled before the complete call; only a successful
									// complete call reaches setCurrentKey below.
									ItemInfoActivity.setCurrentKeyAndNotify(paymentId );
									PurchaseHelper.setResultCanceled();

									result = StoreApi
											.runPurchaseItemPurchaseComplete2(activity
													.getApplicationContext(),
													PurchaseActivityBase
															.getBaseValue(),
													activity.itemCode,
													paymentId);
									if (ErrorCode.RESULT_OK == result
											.getResultCode()) {
										ItemInfoActivity
												.setCurrentKey(paymentId );
										result = StoreApi
										.runUserGetCoinBalance2(activity
												.getApplicationContext(),
												PurchaseActivityBase
														.getBaseValue());
										// A failed balance lookup leaves an empty balance string,
										// and its failure code becomes the task's result.
										if(ErrorCode.RESULT_OK == result.getResultCode()) {
											activity.coinBalance = ((CoinBalanceResponse)result.getJson()).getCoinBalance();
										}else{
											activity.coinBalance = "";
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	protected void onPostExecute(Object res)
	{
		JsonResponse result = (JsonResponse)res;
		if (activity.isActivityFinished() || result==null)
		{
			return;
		}
		Logger.logDebug("PurchaseTask: result=" + result);
		switch (result.getResultCode())
		{
		case RESULT_OK:
			// A reached limit arrives with an OK code and shows dialog 1004 in place of the
			// purchase outcome.
			if(exceededPurchaseLimit){
				ErrorCodes.setErrorCode(ErrorCodes.getNetworkErrorCode());
				activity.showDialog(1004);
			}else{
				// Status 1 shows success, 2 calls access$3400, and 3 records the API error code
				// and shows dialog 1205; any other value shows nothing.
				switch (nextAction)
				{
				case 1:
					activity.showItemInfoSuccess();
					break;
				case 2:
					ItemInfoActivity.access$3400(activity);
					break;
				case 3:
					ErrorCodes.setErrorCode(ErrorCodes.getApiErrorCode());
					activity.showDialog(1205);
					break;
				}
			}
			break;
		case HTTP_CLIENT_ERROR:
		case HTTP_SERVER_ERROR:
		case HTTP_OTHER_RESPONSE_CODE:
			ErrorCodes.setErrorCode(ErrorCodes.fromRawCode(result.getHttpResponseCode()));
			activity.showDialog(1000);
			break;
		case JSON_RESULT_ERROR:
			try
			{
				ErrorCodes.setErrorCode(ErrorCodes.fromJsonError(result.getJson().getErrorMessage()));
			}
			catch (JSONException e)
			{
				ErrorCodes.setErrorCode(ErrorCodes.fromApiError(ErrorCode.JSON_ERROR_OTHERS));
			}
			activity.showDialog(1205);
			break;
		default:
			// Every other result code goes to the activity's shared error handler.
			activity.handleApiError(result.getResultCode());
			break;
		}
	}

	/**
	 * Runs on the UI thread before doInBackground starts, and calls access$3200 on the activity.
	 */
	protected void onPreExecute()
	{
		ItemInfoActivity.access$3200(activity);
	}
}
