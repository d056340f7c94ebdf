package com.norratro.api;

import android.content.Context;

import com.norratro.utils.android.Logger;

/**
 * This class represents requesting payment result(status). 
 * 
 */
final public class PaymentStatusRequest extends ApiRequest {
    private final String paymentId;
    private boolean hashRequested = false;

    /**
     * Constructor.
     * 
     * @param context Android Context object (Activity object, etc.).
     * @param url URL for requesting the payment status.
     * @param accessToken Access Token.
     * @param paymentId Payment order ID.
     */
    public PaymentStatusRequest(final Context context, final String url, 
            final String accessToken, final String paymentId) {
        super(context, url, accessToken);
        this.paymentId = paymentId;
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
        // A null or empty payment ID yields PARAMETER_ERROR without connecting.
        if (null == paymentId || 0 == paymentId.length()) {
            retval = ResultCode.PARAMETER_ERROR;
        } else {
            retval = connect();
            if (ResultCode.RESULT_OK == retval) {
                addStringParam("paymentId", paymentId);
                // hash is always sent, "false" unless enableHash has been called.
                addStringParam("hash", Boolean.toString(hashRequested));
                retval = readResponse();
            }
        }
        return retval;
    }

    /**
     * Requests a hash value in the response.
     * @param flag ignored; the hash is always requested.
     */
    public final void enableHash(final boolean flag) {
        // Any call, even with false, turns the hash on.
        hashRequested = true;
    }
}
