package com.norratro.api;

import android.content.Context;

import com.norratro.utils.android.Logger;

/**
 * This class requests purchased item information. 
 * 
 */
final public class ItemOrderListRequest extends ApiRequest {
    private final String itemCode;
    private boolean hashRequested = false;
    private final boolean onlyPurchased;
    private String orderDateFrom;

    /**
     * Constructor.
     * 
     * @param context Android Context object (Activity object, etc.).
     * @param url URL for obtaining purchased item list.
     * @param accessToken Access Token.
     * @param itemCode Item code to be obtained.
     * @param orderDateFrom Search target period of order date and time. Not sent if null or empty.
     * @param onlyPurchased true is obtained a list of purchased items group. False is obtained all order items.
     */
    public ItemOrderListRequest(final Context context, final String url, 
            final String accessToken, final String itemCode, 
            final String orderDateFrom, final boolean onlyPurchased) {
        super(context, url, accessToken);
        this.itemCode = itemCode;
        this.onlyPurchased = onlyPurchased;
        this.orderDateFrom = orderDateFrom;
    }

    /**
     * Execute the connecting process and the data acquisition processing if connection was successful.
     * This method is implemented to call the connect() and the readResponse() methods.
     * @return REULST_OK(success), HTTP_CLIENT_ERROR(error), HTTP_SERVER_ERROR(error), 
     *  HTTP_OTHER_RESPONSE_CODE(error), PARAMETER_ERROR(error), ACCESS_TOKEN_ERROR(error) or OTHER_ERROR(error).
     */
    protected final ResultCode execute() {
        Logger.logDebug("run()");
        ResultCode retval;
        // A null or empty item code yields PARAMETER_ERROR without connecting.
        if (null == itemCode || 0 == itemCode.length()) {
            retval = ResultCode.PARAMETER_ERROR;
        } else {
            retval = connect();
            if (ResultCode.RESULT_OK == retval) {
                addStringParam("itemCode", itemCode);
                // orderDateFrom is optional and omitted entirely when null or empty, not sent as
                // an empty value.
                if (null != orderDateFrom && 0 != orderDateFrom.length()) {
                    addStringParam("orderDateFrom", orderDateFrom);
                }
                // onlyPurchasedItem is always sent, as "true" or "false".
                addStringParam("onlyPurchasedItem", 
                        Boolean.toString(onlyPurchased));
                // hash is always sent, "false" unless enableHash has been called; other requests
                // omit it instead.
                addStringParam("hash", Boolean.toString(hashRequested));
                retval = readResponse();
            }
        }
        return retval;
    }

    /**
     * Requests a hash value in the response.
     * 
     * @param flag ignored; the hash is always requested.
     */
    public final void enableHash(final boolean flag) {
        // Any call, even with false, turns the hash on; there is no way to turn it back off.
        hashRequested = true;
    }
}
