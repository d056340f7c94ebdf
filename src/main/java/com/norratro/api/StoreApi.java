/*
 * Wraps each store endpoint in a static call that checks connectivity, builds an endpoint-specific
 * request for a URL under baseUrl, executes it and returns a JsonResponse or XmlResponse with an
 * ErrorCode, the HTTP status and, on success, the body and a parsed object. Each public method
 * presets RESULT_OK, returns NETWORK_NOT_CONNECTED early when offline, copies the HTTP status,
 * then parses the body or maps the failure through handleRequestError. JSON calls downgrade to
 * JSON_RESULT_ERROR or JSON_ERROR_OTHERS; the two XML calls use XML_PARSE_ERROR. All twelve public
 * methods are static synchronized, so they share the class lock and run one at a time.
 */
package com.norratro.api;

import android.content.Context;
import android.net.ConnectivityManager;

import com.norratro.config.RegionConfig;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.RequestQuery;

import org.json.JSONException;

public final class StoreApi
{
	/**
	 * Read from RegionConfig once, when the class is initialized; every URL below is built from
	 * this value at that moment and is never recomputed. The paths are appended with no separator
	 * in between, so this value has to end with one for the URLs to be well formed.
	 */
	private static final String	baseUrl							= RegionConfig.getInstance().getStore(2);
	private static final String	itemGetListUrl					= baseUrl + "game/1.0.0/api/item.getList";
	private static final String	itemGetInfoUrl					= baseUrl + "game/1.0.0/api/item.getInfo";
	private static final String	coinBalanceUrl					= baseUrl + "game/1.0.0/api/user.getCoinBalance";
	/**
	 * Used by runPurchaseCoinPurchaseStart2; runCoinPurchaseComplete2 uses the separate
	 * coinPurchaseCompleteUrl declared further down.
	 */
	private static final String	coinPurchaseStartUrl			= baseUrl
			+ "game/1.0.0/api/purchase.coinPurchaseStart";
	private static final String	itemPaymentIdUrl				= baseUrl + "game/1.0.0/api/item.getPaymentId";
	private static final String	itemPurchaseCompleteUrl			= baseUrl
			+ "game/1.0.0/api/purchase.itemPurchaseComplete";
	private static final String	purchaseOptionsUrl				= baseUrl
			+ "game/1.0.0/api/purchase.getOptions";
	private static final String	coinListUrl						= baseUrl + "game/1.0.0/api/coin.getList";
	private static final String	itemCoinPurchaseCompleteUrl		= baseUrl
			+ "game/1.0.0/api/purchase.itemCoinPurchaseComplete";
	private static final String	itemIsPurchasedUrl				= baseUrl + "game/1.0.0/api/item.isPurchased";
	private static final String	itemPaymentHistoryUrl			= baseUrl
			+ "game/1.0.0/api/item.getItemPaymentHistory";
	private static final String	coinPurchaseCompleteUrl			= baseUrl
			+ "game/1.0.0/api/coin.purchaseComplete";

	/**
	 * Run Item List Catalog.<br />
	 *
	 * @param c - Context
	 * @param accessToken - access token
	 * @return JsonResponse - ResponseBody will contain the response body if the request succeeds
	 */
	public synchronized static JsonResponse runItemGetList2(final Context c,
			final String accessToken)
	{
		// Starts at RESULT_OK; later branches only overwrite it on a failure, so a fully
		// successful run returns with this value untouched.
		final JsonResponse response = new JsonResponse();
		response.setResultCode(ErrorCode.RESULT_OK);

		// The offline path returns before any request is built: the HTTP code stays at the int
		// default 0, and the body and json stay null.
		if (isNetworkConnected(c) == false)
		{
			response.setResultCode(ErrorCode.NETWORK_NOT_CONNECTED);
			Logger.logDebug("runItemGetList(): result code= " + response.getResultCode());
			return response;
		}

		// run item catalog
		final ItemCatalogRequest request =
				new ItemCatalogRequest(c, itemGetListUrl, accessToken);
		// execute() reports a transport-level ResultCode; the JSON body's own success flag is
		// checked separately inside the RESULT_OK branch.
		final ResultCode resultCode = request.execute();
		// Copied before the switch because handleRequestError reads this value to tell a -1 status
		// from any other unexpected status.
		response.setHttpResponseCode(request.getResponseCode());
		Logger.logDebug("runItemGetList(): http response code= "
				+ response.getHttpResponseCode());

		// Only RESULT_OK takes the parsing branch; the listed failure labels fall into default
		// and, like any other value, go to handleRequestError.
		switch (resultCode)
		{
			case RESULT_OK:
				// The body is stored before parsing, so a caller still gets the raw text when the
				// result ends as JSON_RESULT_ERROR or JSON_ERROR_OTHERS.
				response.setResponseBody(request.getResponseBody());
				try
				{
					// Logs the full body before parsing, so it reaches the log even when parsing
					// then fails.
					Logger.logDebug("runItemGetList(): " + response.getResponseBody());
					// If the ItemListResponse constructor throws, setJson never runs and getJson()
					// stays null, so the result code has to be checked before using the json.
					response.setJson(new ItemListResponse(response.getResponseBody()));
					if (response.getJson().isSuccess())
					{
						// parseResult() runs only once isSuccess() is true; a failed result object
						// is attached but left without this step.
						response.getJson().parseResult();
					}
					else
					{
						// Transport succeeded but the JSON reports failure; the body and json
						// object stay attached for inspection.
						response.setResultCode(ErrorCode.JSON_RESULT_ERROR);
					}
				}
				catch (final JSONException e)
				{
					// Covers any JSONException thrown inside the try block, whether from the
					// constructor or from parseResult().
					response.setResultCode(ErrorCode.JSON_ERROR_OTHERS);
				}
				break;

			case HTTP_CLIENT_ERROR:
			case HTTP_SERVER_ERROR:
			case HTTP_OTHER_RESPONSE_CODE:
			case PARAMETER_ERROR:
			case ACCESS_TOKEN_ERROR:
			case OTHER_ERROR:
			default:
				handleRequestError(resultCode, response);
				break;
		}

		// Logged after the switch so the line shows the final code, including any downgrade made
		// while parsing.
		Logger.logDebug("runItemGetList(): result code= " + response.getResultCode());

		return response;
	}

	/**
	 * Run Coin Purchase Complete.
	 *
	 * @param c - Context
	 * @param receiptData - receiptData
	 * @param coinUnit - coinUnit
	 * @param receiptPublicKey - receiptPublicKey
	 * @param coinPaymentId - coinPaymentId
	 * @param settlementResult - settlementResult
	 * @param signature - signature
	 * @param accessToken - access token
	 * @return JsonResponse - ResponseBody will contain the response body if the request succeeds
	 */
	public synchronized static JsonResponse runCoinPurchaseComplete2(
			final Context c, final String receiptData,
			final int coinUnit, final String receiptPublicKey,
			final String coinPaymentId,
			final String settlementResult, final String signature,
			final String accessToken)
	{
		final JsonResponse response = new JsonResponse();
		response.setResultCode(ErrorCode.RESULT_OK);

		if (isNetworkConnected(c) == false)
		{
			response.setResultCode(ErrorCode.NETWORK_NOT_CONNECTED);
			Logger.logDebug("runCoinPurchaseComplete(): result code= "
					+ response.getResultCode());
			return response;
		}

		// run coin purchase complete
		final CoinSettlementRequest request =
				new CoinSettlementRequest(c, coinPurchaseCompleteUrl, receiptData,
						coinUnit, receiptPublicKey,
						coinPaymentId, settlementResult, signature, accessToken);

		// All eight arguments go to CoinSettlementRequest as given; neither enableHash nor
		// enableDelay is called here, and settlementResult is passed along even when null or
		// empty.
		final ResultCode resultCode = request.execute();
		// Stored before the switch, as in the other methods, so handleRequestError can inspect it.
		response.setHttpResponseCode(request.getResponseCode());
		Logger.logDebug("runCoinPurchaseComplete(): http response code= "
				+ response.getHttpResponseCode());

		switch (resultCode)
		{
			case RESULT_OK:
				response.setResponseBody(request.getResponseBody());
				try
				{
					Logger.logDebug("runCoinPurchaseComplete(): " + response.getResponseBody());
					// The PurchaseResponse is judged only by isSuccess(); parseResult() is never
					// called on it here, unlike the catalog and info calls.
					response.setJson(new PurchaseResponse(response.getResponseBody()));
					if (!response.getJson().isSuccess())
					{
						// A RESULT_OK transport result with a failing JSON flag ends as
						// JSON_RESULT_ERROR while the body remains available.
						response.setResultCode(ErrorCode.JSON_RESULT_ERROR);
					}
				}
				catch (final JSONException e)
				{
					response.setResultCode(ErrorCode.JSON_ERROR_OTHERS);
				}
				break;

			case HTTP_CLIENT_ERROR:
			case HTTP_SERVER_ERROR:
			case HTTP_OTHER_RESPONSE_CODE:
			case PARAMETER_ERROR:
			case ACCESS_TOKEN_ERROR:
			case OTHER_ERROR:
			default:
				handleRequestError(resultCode, response);
				break;
		}

		Logger.logDebug("runCoinPurchaseComplete(): result code= " + response.getResultCode());

		return response;
	}

	/**
	 * Run Item Get Info.<br />
	 *
	 * @param c - Context
	 * @param code - item code
	 * @param accessToken - access token
	 * @return JsonResponse - ResponseBody will contain the response body if the request succeeds
	 */
	public synchronized static JsonResponse runItemGetInfo2(final Context c, final String code,
			final String accessToken)
	{
		final JsonResponse response = new JsonResponse();
		response.setResultCode(ErrorCode.RESULT_OK);

		if (isNetworkConnected(c) == false)
		{
			response.setResultCode(ErrorCode.NETWORK_NOT_CONNECTED);
			Logger.logDebug("runItemGetInfo(): result code= " + response.getResultCode());
			return response;
		}

		// run item details
		final ItemDetailRequest request =
				new ItemDetailRequest(c, itemGetInfoUrl, code, accessToken);
		// The item code and token go to ItemDetailRequest as given; nothing here checks code for
		// null or empty before the request is built.
		final ResultCode resultCode = request.execute();
		response.setHttpResponseCode(request.getResponseCode());
		Logger.logDebug("runItemGetInfo(): http response code= "
				+ response.getHttpResponseCode());

		switch (resultCode)
		{
			case RESULT_OK:
				response.setResponseBody(request.getResponseBody());
				try
				{
					Logger.logDebug("runItemGetInfo(): " + response.getResponseBody());
					// Same two-step flow as the catalog call: build ItemDetailResponse, then call
					// parseResult() only when isSuccess() is true.
					response.setJson(new ItemDetailResponse(response.getResponseBody()));
					if (response.getJson().isSuccess())
					{
						response.getJson().parseResult();
					}
					else
					{
						response.setResultCode(ErrorCode.JSON_RESULT_ERROR);
					}
				}
				catch (final JSONException e)
				{
					// A JSONException here leaves getJson() null if the constructor failed, or
					// holding a partly processed object if parseResult() failed.
					response.setResultCode(ErrorCode.JSON_ERROR_OTHERS);
				}
				break;

			case HTTP_CLIENT_ERROR:
			case HTTP_SERVER_ERROR:
			case HTTP_OTHER_RESPONSE_CODE:
			case PARAMETER_ERROR:
			case ACCESS_TOKEN_ERROR:
			case OTHER_ERROR:
			default:
				handleRequestError(resultCode, response);
				break;
		}

		Logger.logDebug("runItemGetInfo(): result code= " + response.getResultCode());

		return response;
	}

	/**
	 * Run Purchase Item Coin Purchase Complete.
	 *
	 * @param c - Context
	 * @param paymentId - paymentId
	 * @param receiptData - receiptData
	 * @param coinUnit - coinUnit
	 * @param receiptPublicKey - receiptPublicKey
	 * @param coinPaymentId - coinPaymentId
	 * @param signature - signature
	 * @param settlementResult - settlementResult, only sent when not empty
	 * @param coinSettlement - passed to the request's delay setting
	 * @return JsonResponse - ResponseBody will contain the response body if the request succeeds
	 */
	public synchronized static JsonResponse runPurchaseItemCoinPurchaseComplete2(
			final Context c, final String paymentId,
			final String receiptData,
			final int coinUnit, final String receiptPublicKey,
			final String coinPaymentId,
			final String signature, final String settlementResult,
			final boolean coinSettlement)
	{
		final JsonResponse response = new JsonResponse();
		response.setResultCode(ErrorCode.RESULT_OK);

		if (isNetworkConnected(c) == false)
		{
			response.setResultCode(ErrorCode.NETWORK_NOT_CONNECTED);
			Logger.logDebug("runPurchaseItemCoinPurchaseComplete(): result code= "
					+ response.getResultCode());
			return response;
		}

		// run item coin purchase complete
		final SettlementRequest request =
				new SettlementRequest(c, itemCoinPurchaseCompleteUrl, paymentId,
						receiptData, coinUnit, receiptPublicKey,
						coinPaymentId, signature);
		// Hashing is switched on for this call; runItemGetList2, runItemGetInfo2 and
		// runCoinGetList2 never call enableHash.
		request.enableHash(true);
		// coinSettlement is forwarded unchanged to enableDelay; both options are set before
		// execute() is called.
		request.enableDelay(coinSettlement);
		// Optional field: null and "" both skip setSettlementResult, so for example "" leaves the
		// request's settlement result unset while "ok" would be passed on.
		if ((settlementResult != null) && (settlementResult.length() != 0))
		{
			request.setSettlementResult(settlementResult);
		}
		final ResultCode resultCode = request.execute();
		response.setHttpResponseCode(request.getResponseCode());
		Logger.logDebug("runPurchaseItemCoinPurchaseComplete(): http response code= "
				+ response.getHttpResponseCode());

		switch (resultCode)
		{
			case RESULT_OK:
				response.setResponseBody(request.getResponseBody());
				try
				{
					Logger.logDebug("runPurchaseItemCoinPurchaseComplete(): " + response.getResponseBody());
					// As in runCoinPurchaseComplete2, the PurchaseResponse is checked only with
					// isSuccess() and not parsed further.
					response.setJson(new PurchaseResponse(response.getResponseBody()));
					if (!response.getJson().isSuccess())
					{
						response.setResultCode(ErrorCode.JSON_RESULT_ERROR);
					}
				}
				catch (final JSONException e)
				{
					response.setResultCode(ErrorCode.JSON_ERROR_OTHERS);
				}
				break;

			case HTTP_CLIENT_ERROR:
			case HTTP_SERVER_ERROR:
			case HTTP_OTHER_RESPONSE_CODE:
			case PARAMETER_ERROR:
			case ACCESS_TOKEN_ERROR:
			case OTHER_ERROR:
			default:
				handleRequestError(resultCode, response);
				break;
		}

		Logger.logDebug("runPurchaseItemCoinPurchaseComplete(): result code= "
				+ response.getResultCode());

		return response;
	}

	/**
	 * Run Purchase Item Purchase Complete.
	 *
	 * @param c - Context
	 * @param paymentId - payment Id
	 * @param authId - auth id
	 * @param code - item code
	 * @return JsonResponse - ResponseBody will contain the response body if the request succeeds
	 */
	public synchronized static JsonResponse runPurchaseItemPurchaseComplete2(
			final Context c, final String paymentId, final String authId,
			final String code)
	{
		final JsonResponse response = new JsonResponse();
		response.setResultCode(ErrorCode.RESULT_OK);

		if (isNetworkConnected(c) == false)
		{
			response.setResultCode(ErrorCode.NETWORK_NOT_CONNECTED);
			Logger.logDebug("runPurchaseItemPurchaseComplete(): result code= "
					+ response.getResultCode());
			return response;
		}

		// No access token parameter here; the request is built from paymentId, authId and code
		// alone, and hashing is enabled before execute().
		final PaymentItemRequest request =
				new PaymentItemRequest(c, itemPurchaseCompleteUrl, paymentId,
						authId, code);
		request.enableHash(true);
		final ResultCode resultCode = request.execute();
		response.setHttpResponseCode(request.getResponseCode());
		Logger.logDebug("runPurchaseItemPurchaseComplete(): http response code= "
				+ response.getHttpResponseCode());

		switch (resultCode)
		{
			case RESULT_OK:
				response.setResponseBody(request.getResponseBody());
				try
				{
					Logger.logDebug("runPurchaseItemPurchaseComplete(): " + response.getResponseBody());
					// Only the success flag of the EmptyResponse is consulted; there is no
					// parseResult() step for this call.
					response.setJson(new EmptyResponse(response.getResponseBody()));
					if (!response.getJson().isSuccess())
					{
						response.setResultCode(ErrorCode.JSON_RESULT_ERROR);
					}
				}
				catch (final JSONException e)
				{
					response.setResultCode(ErrorCode.JSON_ERROR_OTHERS);
				}
				break;

			case HTTP_CLIENT_ERROR:
			case HTTP_SERVER_ERROR:
			case HTTP_OTHER_RESPONSE_CODE:
			case PARAMETER_ERROR:
			case ACCESS_TOKEN_ERROR:
			case OTHER_ERROR:
			default:
				handleRequestError(resultCode, response);
				break;
		}

		Logger.logDebug("runPurchaseItemPurchaseComplete(): result code= "
				+ response.getResultCode());

		return response;
	}

	/**
	 * Run Item Payment History.
	 *
	 * @param c - Context
	 * @param authId - auth id
	 * @param itemCode - itemCode
	 * @param paymentId - paymentId
	 * @param paidOnly - paid only flag
	 * @return XmlResponse - Xml contains the parsed response if the request succeeds
	 */
	public synchronized static XmlResponse runItemGetItemPaymentHistory2(final Context c,
			final String authId, final String itemCode,
			final String paymentId, final boolean paidOnly)
	{
		// An XmlResponse is returned, so on success the body goes to an XML parser rather than a
		// JsonResult.
		final XmlResponse response = new XmlResponse();
		response.setResultCode(ErrorCode.RESULT_OK);

		if (isNetworkConnected(c) == false)
		{
			response.setResultCode(ErrorCode.NETWORK_NOT_CONNECTED);
			Logger.logDebug("runItemGetItemPaymentHistory(): result code= "
					+ response.getResultCode());
			return response;
		}

		// authId, itemCode, paymentId and paidOnly are passed straight to ItemOrderListRequest
		// without any checks here.
		final ItemOrderListRequest request =
				new ItemOrderListRequest(c, itemPaymentHistoryUrl, authId, itemCode,
						paymentId, paidOnly);
		request.enableHash(true);
		final ResultCode resultCode = request.execute();
		response.setHttpResponseCode(request.getResponseCode());
		Logger.logDebug("runItemGetItemPaymentHistory(): http response code= "
				+ response.getHttpResponseCode());

		switch (resultCode)
		{
			case RESULT_OK:
				response.setResponseBody(request.getResponseBody());
				// The parser is constructed outside the try block, so an exception from its
				// constructor propagates to the caller instead of becoming XML_PARSE_ERROR.
				final ItemOrdersXmlParser xml = new ItemOrdersXmlParser(response.getResponseBody());
				// Attached before parse(), so getXml() is non-null on this path even when parsing
				// then fails.
				response.setXml(xml);
				try
				{
					// No success flag is read from the XML here: a body that parses without an
					// exception leaves the result at RESULT_OK.
					xml.parse();
				}
				catch (final Exception e)
				{
					// Every Exception from parse() is reported as XML_PARSE_ERROR; the parser
					// object stays attached to the response.
					response.setResultCode(ErrorCode.XML_PARSE_ERROR);
				}
				break;

			case HTTP_CLIENT_ERROR:
			case HTTP_SERVER_ERROR:
			case HTTP_OTHER_RESPONSE_CODE:
			case PARAMETER_ERROR:
			case ACCESS_TOKEN_ERROR:
			case OTHER_ERROR:
			default:
				handleRequestError(resultCode, response);
				break;
		}

		Logger.logDebug("runItemGetItemPaymentHistory(): result code= "
				+ response.getResultCode());

		return response;
	}

	/**
	 * Handle request result error.
	 *
	 * @param requestResult - request result
	 * @param response - response receiving the error code
	 */
	private static void handleRequestError(final ResultCode requestResult,
			final ApiResponse response)
	{
		// Translates the request-layer ResultCode into the public ErrorCode one to one, with a
		// single special case for HTTP_OTHER_RESPONSE_CODE.
		switch (requestResult)
		{
			case HTTP_CLIENT_ERROR:
				response.setResultCode(ErrorCode.HTTP_CLIENT_ERROR);
				break;

			case HTTP_SERVER_ERROR:
				response.setResultCode(ErrorCode.HTTP_SERVER_ERROR);
				break;

			case HTTP_OTHER_RESPONSE_CODE:
				// Relies on the HTTP code already stored on the response: -1 becomes
				// NETWORK_NOT_CONNECTED, while any other value, such as 302 or 0, becomes
				// HTTP_OTHER_RESPONSE_CODE.
				if (response.getHttpResponseCode() == -1)
				{
					response.setResultCode(ErrorCode.NETWORK_NOT_CONNECTED);
				}
				else
				{
					response.setResultCode(ErrorCode.HTTP_OTHER_RESPONSE_CODE);
				}
				break;

			case PARAMETER_ERROR:
				response.setResultCode(ErrorCode.PARAMETER_ERROR);
				break;

			case ACCESS_TOKEN_ERROR:
				response.setResultCode(ErrorCode.ACCESS_TOKEN_ERROR);
				break;

			case OTHER_ERROR:
			// Any unlisted value, RESULT_OK included, maps to OTHER_ERROR; the callers reach this
			// method only for non-OK results.
			default:
				response.setResultCode(ErrorCode.OTHER_ERROR);
				break;
		}
	}

	/**
	 * Get if network connected.
	 *
	 * @param context Context
	 * @return true is connected or false otherwise
	 */
	private static boolean isNetworkConnected(final Context context)
	{
		// Looks up the ConnectivityManager from the given context on every call and leaves the
		// decision to RequestQuery; a null context throws a NullPointerException here.
		return RequestQuery.isNetworkConnected(
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	/**
	 * Run User Get Coin Balance.
	 *
	 * @param c - Context
	 * @param accessToken - access token
	 * @return JsonResponse - Json contains the parsed response if the request succeeds
	 */
	public synchronized static JsonResponse runUserGetCoinBalance2(final Context c,
			final String accessToken)
	{
		final JsonResponse response = new JsonResponse();
		// Same preset as the other calls; only a failure below replaces RESULT_OK.
		response.setResultCode(ErrorCode.RESULT_OK);

		if (isNetworkConnected(c) == false)
		{
			response.setResultCode(ErrorCode.NETWORK_NOT_CONNECTED);
			Logger.logDebug("runUserGetCoinBalance(): result code= " + response.getResultCode());
			return response;
		}

		// run user get coin balance
		final CoinStatusRequest request =
				new CoinStatusRequest(c, coinBalanceUrl, accessToken);
		// CoinStatusRequest carries only the access token to coinBalanceUrl; the reply is read as
		// CoinBalanceResponse below.
		final ResultCode resultCode = request.execute();
		response.setHttpResponseCode(request.getResponseCode());
		Logger.logDebug("runUserGetCoinBalance(): http response code= "
				+ response.getHttpResponseCode());

		switch (resultCode)
		{
			case RESULT_OK:
				response.setResponseBody(request.getResponseBody());
				try
				{
					Logger.logDebug("runUserGetCoinBalance(): " + response.getResponseBody());
					response.setJson(new CoinBalanceResponse(response.getResponseBody()));
					if (response.getJson().isSuccess())
					{
						// The balance is only processed by parseResult() after isSuccess()
						// confirms the JSON result.
						response.getJson().parseResult();
					}
					else
					{
						response.setResultCode(ErrorCode.JSON_RESULT_ERROR);
					}
				}
				catch (final JSONException e)
				{
					response.setResultCode(ErrorCode.JSON_ERROR_OTHERS);
				}
				break;

			case HTTP_CLIENT_ERROR:
			case HTTP_SERVER_ERROR:
			case HTTP_OTHER_RESPONSE_CODE:
			case PARAMETER_ERROR:
			case ACCESS_TOKEN_ERROR:
			case OTHER_ERROR:
			default:
				handleRequestError(resultCode, response);
				break;
		}

		Logger.logDebug("runUserGetCoinBalance(): result code= " + response.getResultCode());

		return response;
	}

	/**
	 * Run Purchase Coin Purchase Start.
	 *
	 * @param c - Context
	 * @param code - item code
	 * @param accessToken - access token
	 * @return JsonResponse - Json contains the parsed response if the request succeeds
	 */
	public synchronized static JsonResponse runPurchaseCoinPurchaseStart2(final Context c,
			final String code, final String accessToken)
	{
		final JsonResponse response = new JsonResponse();
		response.setResultCode(ErrorCode.RESULT_OK);

		if (isNetworkConnected(c) == false)
		{
			response.setResultCode(ErrorCode.NETWORK_NOT_CONNECTED);
			Logger.logDebug("runPurchaseCoinPurchaseStart(): result code= "
					+ response.getResultCode());
			return response;
		}

		// run coin purchase start
		final ItemQueryRequest request =
				new ItemQueryRequest(c, coinPurchaseStartUrl, code, accessToken);
		// The item code and token go via ItemQueryRequest to coinPurchaseStartUrl; the reply is
		// read below as a CoinStatusResponse.
		final ResultCode resultCode = request.execute();
		response.setHttpResponseCode(request.getResponseCode());
		Logger.logDebug("runPurchaseCoinPurchaseStart(): http response code= "
				+ response.getHttpResponseCode());

		switch (resultCode)
		{
			case RESULT_OK:
				response.setResponseBody(request.getResponseBody());
				try
				{
					Logger.logDebug("runPurchaseCoinPurchaseStart(): " + response.getResponseBody());
					response.setJson(new CoinStatusResponse(response.getResponseBody()));
					// parseResult() runs only on a successful JSON result; otherwise the code
					// becomes JSON_RESULT_ERROR.
					if (response.getJson().isSuccess())
					{
						response.getJson().parseResult();
					}
					else
					{
						response.setResultCode(ErrorCode.JSON_RESULT_ERROR);
					}
				}
				catch (final JSONException e)
				{
					response.setResultCode(ErrorCode.JSON_ERROR_OTHERS);
				}
				break;

			case HTTP_CLIENT_ERROR:
			case HTTP_SERVER_ERROR:
			case HTTP_OTHER_RESPONSE_CODE:
			case PARAMETER_ERROR:
			case ACCESS_TOKEN_ERROR:
			case OTHER_ERROR:
			default:
				handleRequestError(resultCode, response);
				break;
		}

		Logger.logDebug("runPurchaseCoinPurchaseStart(): result code= " + response.getResultCode());

		return response;
	}

	/**
	 * Run Coin Get List.<br />
	 *
	 * @param c - Context
	 * @param platform - Store
	 * @param market - Market
	 * @param accessToken - access token
	 * @return JsonResponse - ResponseBody will contain the response body if the request succeeds
	 */
	public synchronized static JsonResponse runCoinGetList2(final Context c,
			final String platform, final String market, final String accessToken)
	{
		final JsonResponse response = new JsonResponse();
		response.setResultCode(ErrorCode.RESULT_OK);

		if (isNetworkConnected(c) == false)
		{
			response.setResultCode(ErrorCode.NETWORK_NOT_CONNECTED);
			Logger.logDebug("runCoinGetList(): result code= " + response.getResultCode());
			return response;
		}

		// run coin list
		final ItemTypeRequest request = new ItemTypeRequest(c, coinListUrl, platform, market, accessToken);
		// platform and market are forwarded to ItemTypeRequest as given; nothing here checks them
		// against known values.
		final ResultCode resultCode = request.execute();
		response.setHttpResponseCode(request.getResponseCode());
		Logger.logDebug("runCoinGetList(): http response code= " + response.getHttpResponseCode());

		switch (resultCode)
		{
			case RESULT_OK:
				response.setResponseBody(request.getResponseBody());
				try
				{
					Logger.logDebug("runCoinGetList(): " + response.getResponseBody());
					// CoinListParser fills the JsonResult role here; parseResult() is called on it
					// only after isSuccess().
					response.setJson(new CoinListParser(response.getResponseBody()));
					if (response.getJson().isSuccess())
					{
						response.getJson().parseResult();
					}
					else
					{
						response.setResultCode(ErrorCode.JSON_RESULT_ERROR);
					}
				}
				catch (final JSONException e)
				{
					response.setResultCode(ErrorCode.JSON_ERROR_OTHERS);
				}
				break;

			case HTTP_CLIENT_ERROR:
			case HTTP_SERVER_ERROR:
			case HTTP_OTHER_RESPONSE_CODE:
			case PARAMETER_ERROR:
			case ACCESS_TOKEN_ERROR:
			case OTHER_ERROR:
			default:
				handleRequestError(resultCode, response);
				break;
		}

		Logger.logDebug("runCoinGetList(): result code= " + response.getResultCode());

		return response;
	}

	/**
	 * Run Purchase Options.
	 *
	 * @param c - Context
	 * @param accessToken - access token
	 * @return JsonResponse - Json contains the parsed response if the request succeeds
	 */
	public synchronized static JsonResponse runPurchaseGetOptions2(final Context c, final String accessToken)
	{
		final JsonResponse response = new JsonResponse();
		response.setResultCode(ErrorCode.RESULT_OK);

		if (isNetworkConnected(c) == false)
		{
			response.setResultCode(ErrorCode.NETWORK_NOT_CONNECTED);
			Logger.logDebug("runPurchaseGetOptions(): result code= "
					+ response.getResultCode());
			return response;
		}

		// run purchase get options
		final CoinBalanceRequest request =
				new CoinBalanceRequest(c, purchaseOptionsUrl, accessToken);
		// CoinBalanceRequest is sent to purchaseOptionsUrl with only the access token; the reply
		// is read as ItemOptionsResponse.
		final ResultCode resultCode = request.execute();
		response.setHttpResponseCode(request.getResponseCode());
		Logger.logDebug("runPurchaseGetOptions(): http response code= "
				+ response.getHttpResponseCode());

		switch (resultCode)
		{
			case RESULT_OK:
				response.setResponseBody(request.getResponseBody());
				try
				{
					Logger.logDebug("runPurchaseGetOptions(): " + response.getResponseBody());
					response.setJson(new ItemOptionsResponse(response.getResponseBody()));
					if (response.getJson().isSuccess())
					{
						// Options are processed only when the JSON reports success; a failure
						// keeps the unparsed object attached.
						response.getJson().parseResult();
					}
					else
					{
						response.setResultCode(ErrorCode.JSON_RESULT_ERROR);
					}
				}
				catch (final JSONException e)
				{
					response.setResultCode(ErrorCode.JSON_ERROR_OTHERS);
				}
				break;

			case HTTP_CLIENT_ERROR:
			case HTTP_SERVER_ERROR:
			case HTTP_OTHER_RESPONSE_CODE:
			case PARAMETER_ERROR:
			case ACCESS_TOKEN_ERROR:
			case OTHER_ERROR:
			default:
				handleRequestError(resultCode, response);
				break;
		}

		Logger.logDebug("runPurchaseGetOptions(): result code= " + response.getResultCode());

		return response;
	}

	/**
	 * Run Item Get Payment Id.
	 *
	 * @param c - Context
	 * @param itemCode - item code
	 * @param accessToken - access token
	 * @return JsonResponse - Json contains the parsed response if the request succeeds
	 */
	public synchronized static JsonResponse runItemGetPaymentId2(final Context c, final String itemCode,
			final String accessToken)
	{
		final JsonResponse response = new JsonResponse();
		response.setResultCode(ErrorCode.RESULT_OK);

		if (isNetworkConnected(c) == false)
		{
			response.setResultCode(ErrorCode.NETWORK_NOT_CONNECTED);
			Logger.logDebug("runItemGetPaymentId(): result code= "
					+ response.getResultCode());
			return response;
		}

		// run item get payment id
		final ItemJsonRequest request =
				new ItemJsonRequest(c, itemPaymentIdUrl, itemCode, accessToken);
		// Hashing is enabled before execute(), as in the other payment-side calls that take no
		// delay option.
		request.enableHash(true);
		final ResultCode resultCode = request.execute();
		response.setHttpResponseCode(request.getResponseCode());
		Logger.logDebug("runItemGetPaymentId(): http response code= "
				+ response.getHttpResponseCode());

		switch (resultCode)
		{
			case RESULT_OK:
				response.setResponseBody(request.getResponseBody());
				try
				{
					Logger.logDebug("runItemGetPaymentId(): " + response.getResponseBody());
					// PaymentResponse is fully parsed on success, unlike the purchase-complete
					// responses, which are only checked with isSuccess().
					response.setJson(new PaymentResponse(response.getResponseBody()));
					if (response.getJson().isSuccess())
					{
						response.getJson().parseResult();
					}
					else
					{
						response.setResultCode(ErrorCode.JSON_RESULT_ERROR);
					}
				}
				catch (final JSONException e)
				{
					response.setResultCode(ErrorCode.JSON_ERROR_OTHERS);
				}
				break;

			case HTTP_CLIENT_ERROR:
			case HTTP_SERVER_ERROR:
			case HTTP_OTHER_RESPONSE_CODE:
			case PARAMETER_ERROR:
			case ACCESS_TOKEN_ERROR:
			case OTHER_ERROR:
			default:
				handleRequestError(resultCode, response);
				break;
		}

		Logger.logDebug("runItemGetPaymentId(): result code= " + response.getResultCode());

		return response;
	}

	/**
	 * Sends paymentId and the access token with hashing enabled to itemIsPurchasedUrl and returns
	 * an XmlResponse holding a PurchaseXmlParser, under the same offline, error-mapping and
	 * XML_PARSE_ERROR rules as runItemGetItemPaymentHistory2.
	 */
	public synchronized static XmlResponse runItemIsPurchased2(final Context c, final String paymentId,
			final String accessToken)
	{
		final XmlResponse response = new XmlResponse();
		response.setResultCode(ErrorCode.RESULT_OK);

		if (isNetworkConnected(c) == false)
		{
			response.setResultCode(ErrorCode.NETWORK_NOT_CONNECTED);
			Logger.logDebug("runItemIsPurchased(): result code= "
					+ response.getResultCode());
			return response;
		}

		// run item is purchased
		final PaymentStatusRequest request =
				new PaymentStatusRequest(c, itemIsPurchasedUrl, paymentId, accessToken);
		// Hashing has to be switched on before execute() for it to apply to this call.
		request.enableHash(true);
		final ResultCode resultCode = request.execute();
		response.setHttpResponseCode(request.getResponseCode());
		Logger.logDebug("runItemIsPurchased(): http response code= "
				+ response.getHttpResponseCode());

		switch (resultCode)
		{
			case RESULT_OK:
				response.setResponseBody(request.getResponseBody());
				// Built outside the try block, so a constructor exception propagates to the
				// caller; once built, it is attached before parse() runs.
				final PurchaseXmlParser xml = new PurchaseXmlParser(response.getResponseBody());
				response.setXml(xml);
				try
				{
					xml.parse();
				}
				catch (final Exception e)
				{
					// Any exception from parse() ends as XML_PARSE_ERROR; the result code carries
					// no purchase answer itself, which has to be read from getXml().
					response.setResultCode(ErrorCode.XML_PARSE_ERROR);
				}
				break;

			case HTTP_CLIENT_ERROR:
			case HTTP_SERVER_ERROR:
			case HTTP_OTHER_RESPONSE_CODE:
			case PARAMETER_ERROR:
			case ACCESS_TOKEN_ERROR:
			case OTHER_ERROR:
			default:
				handleRequestError(resultCode, response);
				break;
		}

		// Logged last, so the line shows the code after any XML downgrade or error mapping.
		Logger.logDebug("runItemIsPurchased(): result code= " + response.getResultCode());

		return response;
	}
}
