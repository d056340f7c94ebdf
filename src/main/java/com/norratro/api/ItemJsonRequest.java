package com.norratro.api;

import android.content.Context;

import com.norratro.utils.android.Logger;

/**
 * 
 * API layer class that requests item information as a JSON response.
 * 
 */
final public class ItemJsonRequest extends ApiRequest {
    private final String itemCode;
    /**
     * Never cleared, so responseType=JSON is always posted.
     */
    private boolean jsonResponse = true;
    private boolean hashRequested;

    /**
     * Constructor.
     * 
     * @param context Android Context object.
     * @param url Item handling URL.
     * @param accessToken Access Token.
     * @param itemCode Item code.
     */
    public ItemJsonRequest(final Context context, final String url, 
            final String accessToken, final String itemCode) {
        super(context, url, accessToken);
        this.itemCode = itemCode;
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
        // A null or empty item code yields PARAMETER_ERROR without connecting.
        if (null == itemCode || 0 == itemCode.length()) {
            retval = ResultCode.PARAMETER_ERROR;
        } else {
            retval = connect();
            if (ResultCode.RESULT_OK == retval) {
                addStringParam("itemCode", itemCode);
                // hash is omitted entirely unless enableHash was called; it is never sent as
                // "false".
                if (hashRequested) {
                    addStringParam("hash", Boolean.toString(true));
                }
                if (jsonResponse) {
                    addStringParam("responseType", "JSON");
                }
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
