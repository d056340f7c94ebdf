package com.norratro.api;

import android.content.Context;

import com.norratro.utils.android.Logger;

/**
 * This class represents item purchasing process. 
 * 
 */
final public class PaymentItemRequest extends ApiRequest {
    private final String itemCode;
    private final String paymentId;
    private boolean hashRequested;

    /**
     * Constructor.
     * 
     * @param context Android Context object (Activity object, etc.).
     * @param url URL for information registration during item purchasing.
     * @param accessToken Access Token.
     * @param itemCode Item code.
     * @param paymentId Payment ID in order processing ID.
     */
    public PaymentItemRequest(final Context context, final String url, 
            final String accessToken, final String itemCode, 
            final String paymentId) {
        super(context, url, accessToken);
        this.itemCode = itemCode;
        this.paymentId = paymentId;
    }

    /**
     * Execute the connecting process and the data acquisition processing if connection was successful.
     * This method is implemented to call the connect() and the readResponse() methods.
     * @return REULST_OK(success), HTTP_CLIENT_ERROR(error), HTTP_SERVER_ERROR(error), 
     *  HTTP_OTHER_RESPONSE_CODE(error), PARAMETER_ERROR(error), ACCESS_TOKEN_ERROR(error) or OTHER_ERROR(error).
     */
    public final ResultCode execute() {
        Logger.logDebug("run()");
        ResultCode retval;
        // Both item code and payment ID must be non-null and non-empty, otherwise PARAMETER_ERROR
        // is returned without connecting.
        if (null == itemCode || 0 == itemCode.length() || null == paymentId 
                || 0 == paymentId.length()) {
            retval = ResultCode.PARAMETER_ERROR;
        } else {
            retval = connect();
            if (ResultCode.RESULT_OK == retval) {
                addStringParam("itemCode", itemCode);
                addStringParam("paymentId", paymentId);

                // hash is omitted entirely unless enableHash was called.
                if (hashRequested) {
                    addStringParam("hash", Boolean.toString(true));
                }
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
        // Any call, even with false, turns the hash on.
        hashRequested = true;
    }
}
