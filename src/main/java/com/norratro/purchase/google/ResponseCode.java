package com.norratro.purchase.google;

/**
 * Definition of purchase response codes.
 * <P>
 * Enumerated type of purchase response code, which refer to the purchase
 * response code obtained from Google Play MarketBillingService.
 * </P>
 * 
 */
public enum ResponseCode {

	/** Purchase completed. */
	RESULT_OK,

	/** Purchase was canceled by user. */
	RESULT_USER_CANCELED,

	/** Service unavailable. */
	RESULT_SERVICE_UNAVAILABLE,

	/** In-app billing APIs are unavailable. */
	RESULT_BILLING_UNAVAILABLE,

	/** In-app item is unavailable. */
	RESULT_ITEM_UNAVAILABLE,

	/** Purchase process invalid parameters. */
	RESULT_DEVELOPER_ERROR,

	/** Purchase process another error. */
	RESULT_ERROR;

	/**
	 * Get indicates the result.
	 * 
	 * @param index
	 *            Response index
	 * @return Response code
	 */
	public static ResponseCode fromIndex(int index) {
		ResponseCode[] values = values();
		// Constant order is the index read from the bundle: 0 is RESULT_OK and 6 is RESULT_ERROR,
		// so reordering changes the meaning of codes. Out-of-range values, including the -1
		// default, become RESULT_ERROR.
		return 0 <= index && index < values.length ? values[index] : RESULT_ERROR;
	}

}
