package com.norratro.api;

import android.content.Context;

import com.norratro.utils.android.Logger;

/**
 * API layer class used for obtaining detailed information on items.
 * 
 */
final public class ItemDetailRequest extends ApiRequest {
    private final String itemCode;

    /**
     * Constructor.
     * 
     * @param context Android Context object (Activity object, etc.).
     * @param url Item detailed information acquisition URL.
     * @param accessToken Access Token.
     * @param itemCode Item Code.
     */
    public ItemDetailRequest(final Context context, final String url, 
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
    protected final ResultCode execute() {
        // Logs "run()" regardless of which request class is executing.
        Logger.logDebug("run()");
        ResultCode retval;
        // A null or empty item code is rejected before any connection is made.
        if (null == itemCode || 0 == itemCode.length()) {
            retval = ResultCode.PARAMETER_ERROR;
        } else {
            // connect() must succeed first; addStringParam returns false until connect() has
            // created the client.
            retval = connect();
            if (ResultCode.RESULT_OK == retval) {
                // Added after connect(), so the accessToken parameter is always posted before
                // itemCode.
                addStringParam("itemCode", itemCode);
                retval = readResponse();
            }
        }
        return retval;
    }
}
