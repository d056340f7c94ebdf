package com.norratro.api;

import android.content.Context;

import com.norratro.utils.android.Logger;

/**
 * API layer class used for balance check requests.
 * 
 */
final public class CoinBalanceRequest extends ApiRequest {
    /**
     * Constructor.
     * 
     * @param context Android Context object (Activity object, etc.).
     * @param url Balance information acquisition URL.
     * @param accessToken Access Token.
     */
    public CoinBalanceRequest(final Context context, final String url, 
            final String accessToken) {
        super(context, url, accessToken);
    }

    /**
     * Execute the connecting process and the data acquisition processing if connection was successful.
     * This method is implemented to call the connect() and the readResponse() methods.
     * @return REULST_OK(success), HTTP_CLIENT_ERROR(error), HTTP_SERVER_ERROR(error), 
     *  HTTP_OTHER_RESPONSE_CODE(error), PARAMETER_ERROR(error), ACCESS_TOKEN_ERROR(error) or OTHER_ERROR(error).
     */
    public final ResultCode execute() {
        Logger.logDebug("run()");
        // No parameters beyond the access token are posted; a failed connect() result is returned
        // unchanged.
        ResultCode retval = connect();
        if (ResultCode.RESULT_OK == retval) {
            // readResponse() runs only after a successful connect().
            retval = readResponse();
        }
        return retval;
    }
}
