/*
 * Turns one PURCHASE_STATE_CHANGED intent into store server purchase completions.
 * processSignedData checks that the signed data and signature extras are present, reads the nonce,
 * verifies the signature and parses the orders into purchases sorted newest first. It then hands
 * them to a PurchaseWorker thread and returns at once. The worker calls runWebApi for each
 * PURCHASED item and onDidNotRun for the others. runWebApi reads the comma-separated developer
 * payload, calls the store API and reports success or a classified error through the callback. The
 * purchases list, nonce and callback are shared with the worker, so parsing must finish before the
 * worker starts.
 */
package com.norratro.purchase.google;

import android.content.Context;
import android.content.Intent;

import com.norratro.api.CoinBalanceResponse;
import com.norratro.api.ErrorCode;
import com.norratro.api.JsonResponse;
import com.norratro.api.StoreApi;
import com.norratro.config.RegionConfig;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.SessionCookie;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase chapter processor.
 * <P>
 * This class verifies the signature and processes the purchase.
 * </P>
 * 
 */
public final class PurchaseProcessor {

	/** Application context. */
	private final Context context;

	/** Intent. */
	private final Intent intent;

	/** Nonce value. */
	private long nonce;

	/** Temporary storage JSON object. */
	private JSONObject json;

	/** List of the purchase information. */
	ArrayList purchases;

	/** Callback. */
	final PurchaseCallback callback;

	/** Purchase ID. */
	private final String currentPaymentId;

	/**
	 * This constructor.
	 * 
	 * @param context
	 *            Application context
	 * @param intent
	 *            Intent
	 * @param callback
	 *            Callback
	 * @param currentPaymentId
	 *            Purchase ID
	 */
	public PurchaseProcessor(Context context, Intent intent, PurchaseCallback callback, String currentPaymentId) {
		this.context = context;
		this.intent = intent;
		this.callback = callback;
		// runWebApi compares this with each order's payload payment ID to set isCurrentBilling.
		this.currentPaymentId = currentPaymentId;
	}

	/**
	 * Parsing of the nonce value
	 * 
	 * @param signedData
	 *            Signed data (the JSON that holds the nonce)
	 * @return Value of nonce
	 */
	private long parseNonce(String signedData) {
		long nonce = -1;
		try {
			// The parsed object is also stored in json. A malformed string is swallowed and yields
			// -1; the later order parse reports the failure.
			json = new JSONObject(signedData);
			nonce = json.optLong("nonce", -1);
		} catch (JSONException e) {
		}
		return nonce;
	}

	/**
	 * Report the process result via the callback.
	 * 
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
	private void reportResult(String notificationId, String itemCode, String coinBalance, boolean isCurrentBilling,
			PurchaseState purchaseState) {
		callback.onOkResponse(notificationId, itemCode, coinBalance, isCurrentBilling, purchaseState);
	}

	/**
	 * Parsing of the purchasing information.
	 * 
	 * @param signedData
	 *            Signed data
	 * @return result of the parsing
	 */
	private boolean parseOrders(String signedData) {
		boolean success;
		try {
			json = new JSONObject(signedData);
			// getJSONArray throws if "orders" is missing or is not an array, and the catch below
			// turns that into false.
			JSONArray orders = json.getJSONArray("orders");
			int count = orders.length();
			if (count < 0) {
				success = false;
			} else {
				// A new list replaces any earlier one. An empty orders array gives an empty list
				// and true, so the worker then has nothing to process.
				purchases = new ArrayList();
				for (int i = 0; i < count; i++) {
					JSONObject purchase = orders.getJSONObject(i);
					// getString, getLong and getInt throw on a missing key, which fails the whole
					// parse; only developerPayload is optional, defaulting to "".
					String notificationId = purchase.getString("notificationId");
					String orderId = purchase.getString("orderId");
					String packageName = purchase.getString("packageName");
					String productId = purchase.getString("productId");
					String developerPayload = purchase.optString("developerPayload", "");
					long purchaseTime = purchase.getLong("purchaseTime");
					PurchaseState purchaseState = PurchaseState.fromIndex(purchase.getInt("purchaseState"));
					purchases.add(new FooterItem(notificationId, orderId, packageName, productId, developerPayload,
							purchaseTime, purchaseState));
				}
				// Sorts newest first by purchase time: with times 100 and 200, the order with 200
				// comes first.
				if (1 < purchases.size()) {
					Collections.sort(purchases, new PurchaseTimeComparator());
				}
				success = true;
			}
		} catch (Exception e) {
			// Any exception returns false, even though purchases may already hold the orders added
			// before the failure.
			success = false;
		}
		return success;
	}

	/**
	 * Process of the purchase.
	 * 
	 * @return Result of the purchase process.
	 */
	public final VerifyResult processSignedData() {
		VerifyResult resultCode;
		// A missing extra gives null, which is treated the same as an empty string.
		String signedData = intent.getStringExtra("inapp_signed_data");
		if (signedData == null || signedData.length() == 0) {
			Logger.logError("signedData is empty.");
			resultCode = VerifyResult.JSON_EMPTY_ERROR;
		} else {
			Logger.logDebug("signedData=" + signedData);
			String signature = intent.getStringExtra("inapp_signature");
			if (signature == null || signature.length() == 0) {
				Logger.logError("signature is empty.");
				resultCode = VerifyResult.SIGNATURE_EMPTY_ERROR;
			} else {
				Logger.logDebug("signature=" + signature);
				// The nonce is read before verification so it can be removed once the worker has
				// started.
				nonce = parseNonce(signedData);

				// The signature is checked before the orders are parsed, so data that fails
				// verification never reaches the worker.
				if (!SignatureVerifier.verifySignature(signedData, signature)) {
					Logger.logError("Signature verification failed.");
					resultCode = VerifyResult.SIGNATURE_VERIFY_ERROR;
				} else {
					if (!parseOrders(signedData)) {
						Logger.logError("JSON parse error.");
						resultCode = VerifyResult.JSON_PARSE_ERROR;
					} else {
						PurchaseWorker worker = new PurchaseWorker(this, signedData, signature);
						// The worker runs asynchronously, so RESULT_OK means processing has
						// started, not that the server accepted the purchase.
						worker.start();
						// Runs right after start, possibly while the worker is still calling the
						// store API.
						SignatureVerifier.removeNonce(nonce);
						resultCode = VerifyResult.RESULT_OK;
					}
				}
			}
		}
		return resultCode;
	}

	/**
	 * Run the Web API for a purchase.
	 * 
	 * @param signedData
	 *            Signed data
	 * @param signature
	 *            Signature
	 * @param footerItem
	 *            In-app billing information
	 */
	protected final void runWebApi(String signedData, String signature, FooterItem footerItem) {
		Logger.logDebug("runGgeeWebApi()");
		JsonResponse result = new JsonResponse();
		// This starts as OTHER_ERROR, so any path that leaves the try without a store result
		// reports OTHER_ERROR.
		result.setResultCode(ErrorCode.OTHER_ERROR);
		DeveloperPayload developerPayload;
		String newSignedData;
		int itemId;
		// Starts false, so an exception thrown before the payment IDs are compared reports the
		// error as not current.
		boolean isCurrentBilling = false;
		try {
			developerPayload = new DeveloperPayload(footerItem.getDeveloperPayload());
			// A limit of -1 keeps trailing empty fields: "tok,code,,pid,app,true" gives six parts,
			// with an empty settlementType. Parts past the sixth are ignored, and fields with no
			// part keep whatever DeveloperPayload set.
			String[] subStrings = developerPayload.raw.split(",", -1);
			for (int i = 0; i < subStrings.length; i++) {
				switch (i) {
				case 0:
					developerPayload.accessToken = subStrings[0];
					break;
				case 1:
					developerPayload.itemCode = subStrings[1];
					break;
				case 2:
					developerPayload.settlementType = subStrings[2];
					break;
				case 3:
					developerPayload.paymentId = subStrings[3];
					break;
				case 4:
					developerPayload.appId = subStrings[4];
					break;
				case 5:
					developerPayload.isChargeCoinOnly = subStrings[5];
					break;
				default:
					break;
				}
			}
			Logger.logDebug("DeveloperPayload extractData() accessToken:***" + " itemCode:"
					+ developerPayload.itemCode + " settlementType:" + developerPayload.settlementType + " paymentId:"
					+ developerPayload.paymentId + " appId:" + developerPayload.appId + " isChargeCoinOnly:"
					+ developerPayload.isChargeCoinOnly);
			// Drops the first six characters and parses the rest: a product ID whose tail from the
			// seventh character is "123" gives 123. A non-numeric tail throws, and that ends as
			// OTHER_ERROR.
			itemId = Integer.parseInt(footerItem.getProductId().substring(6));
			String orderId = footerItem.getOrderId();
			Logger.logDebug("paymentId in the current purchase: " + currentPaymentId);
			Logger.logDebug("paymentId in the Json: " + developerPayload.paymentId);
			// This is true only when the payload's payment ID equals the one the service holds for
			// the purchase a client started.
			isCurrentBilling = developerPayload.paymentId.equals(currentPaymentId);
			Logger.logDebug("isCurrentBilling=" + isCurrentBilling);
			// Only "true", ignoring case, selects the coin-only branch; any other value, including
			// an empty one, takes the item-purchase path.
			if (!Boolean.parseBoolean(developerPayload.isChargeCoinOnly)) {
				// With several orders, a single-order JSON is built for this item with the shared
				// nonce, and its strings are inserted as they are. With one order, the received
				// data is passed unchanged.
				if (purchases.size() > 1) {
					// Create new JSON data.
					String tmpSignedData = "{\"nonce\":" + nonce + ",";
					tmpSignedData += "\"orders\":[{";
					tmpSignedData += "\"notificationId\":\"" + footerItem.getNotificationId() + "\",";
					tmpSignedData += "\"orderId\":\"" + footerItem.getOrderId() + "\",";
					tmpSignedData += "\"packageName\":\"" + footerItem.getPackageName() + "\",";
					tmpSignedData += "\"productId\":\"" + footerItem.getProductId() + "\",";
					tmpSignedData += "\"purchaseTime\":" + footerItem.getPurchaseTime() + ",";
					tmpSignedData += "\"purchaseState\":" + footerItem.getPurchaseState().ordinal() + ",";
					tmpSignedData += "\"developerPayload\":\"" + footerItem.getDeveloperPayload() + "\"}]}";
					newSignedData = tmpSignedData;
					Logger.logDebug("createJson():json=" + tmpSignedData);
				} else {
					newSignedData = signedData;
				}
				// A purchase that is not current is completed with the final argument true and
				// reported with an empty coin balance.
				if (!isCurrentBilling) {
					Logger.logDebug("Purchase coins only.");
					result = StoreApi.runPurchaseItemCoinPurchaseComplete2(context, developerPayload.accessToken, developerPayload.itemCode,
							itemId, developerPayload.paymentId, developerPayload.settlementType, orderId,
							newSignedData, true);
					if (ErrorCode.RESULT_OK == result.getResultCode()) {
						reportResult(footerItem.getNotificationId(), developerPayload.itemCode, "",
								isCurrentBilling, footerItem.getPurchaseState());
					}
					return;
				}
				result = StoreApi.runPurchaseItemCoinPurchaseComplete2(context, developerPayload.accessToken, developerPayload.itemCode,
						itemId, developerPayload.paymentId, developerPayload.settlementType, orderId, newSignedData,
						false);
				if (ErrorCode.RESULT_OK == result.getResultCode()) {
					String coinBalance;
					// result is reassigned here, so a failed balance fetch still reports success,
					// with an empty balance.
					result = StoreApi.runUserGetCoinBalance2(context, developerPayload.accessToken);
					if (ErrorCode.RESULT_OK == result.getResultCode()) {
						coinBalance = ((CoinBalanceResponse) result.getJson()).getCoinBalance();
					} else {
						coinBalance = "";
					}
					reportResult(footerItem.getNotificationId(), developerPayload.itemCode, coinBalance,
							isCurrentBilling, footerItem.getPurchaseState());
					return;
				}
			} else {
				// The coin-only path needs a session key from the cookie for the store's game URL,
				// and it sends the original signed data and signature rather than newSignedData.
				SessionCookie.ensureCookieSyncManager(context);
				String sessionKey = SessionCookie.getSessionKey(context, RegionConfig.getInstance().getStore(2)
						+ "game/", true, true);

				result = StoreApi.runCoinPurchaseComplete2(context, developerPayload.appId, itemId,
						developerPayload.settlementType, orderId, signedData, signature, sessionKey);

				if (ErrorCode.RESULT_OK == result.getResultCode()) {
					Logger.logDebug("WebApiImplResultCode.RESULT_OK == result.getResultCode()");
					reportResult(footerItem.getNotificationId(), "", "", isCurrentBilling, footerItem
							.getPurchaseState());
					return;
				}
			}
		} catch (Exception e) {
			// Any exception, including one thrown after a store call returned OK, turns the result
			// into OTHER_ERROR.
			result.setResultCode(ErrorCode.OTHER_ERROR);
		}
		ErrorCode errorCode = result.getResultCode();
		// Reached on every non-OK outcome. HTTP-level codes also carry the HTTP response code.
		if (ErrorCode.HTTP_CLIENT_ERROR == errorCode || ErrorCode.HTTP_SERVER_ERROR == errorCode
				|| ErrorCode.HTTP_OTHER_RESPONSE_CODE == errorCode) {
			callback.onErrorResponseWithCode(errorCode, result.getHttpResponseCode(), isCurrentBilling);
			return;
		}
		if (ErrorCode.JSON_RESULT_ERROR == errorCode) {
			try {
				String msg = "";
				// A null JSON body gives an empty message. A JSONException while reading the
				// message is reported as OTHER_ERROR instead.
				if (result.getJson() != null) {
					msg = result.getJson().getErrorMessage();
				}
				callback.onErrorResponseWithJson(result.getResultCode(), msg, isCurrentBilling);
			} catch (JSONException e) {
				callback.onErrorResponse(ErrorCode.OTHER_ERROR, isCurrentBilling);
			}
			return;
		}
		// Every other error code is reported without extra detail.
		callback.onErrorResponse(result.getResultCode(), isCurrentBilling);
	}
}
