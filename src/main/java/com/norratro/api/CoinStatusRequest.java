package com.norratro.api;

import android.content.Context;

import com.norratro.utils.android.Logger;

/**
 * API layer class used for receipt status acquisition requests.
 * 
 */
final public class CoinStatusRequest extends ApiRequest {
    /**
     * Constructor.
     * 
     * @param context Android Context object (Activity object, etc.).
     * @param url Receipt status information acquisition URL.
     * @param accessToken Access Token.
     */
    public CoinStatusRequest(final Context context, final String url, 
            final String accessToken) {
        super(context, url, accessToken);
    }

    /**
     * Execute the connecting process and the data acquisition processing if connection was successful.
     * This method is implemented to call the connect() and the readResponse() methods.
     * @return REULST_OK(success), HTTP_CLIENT_ERROR(error), HTTP_SERVER_ERROR(error), 
     *  HTTP_OTHER_RESPONSE_CODE(error), PARAMETER_ERROR(error), ACCESS_TOKEN_ERROR(error) or OTHER_ERROR(error).
     */
    protected final ResultCode execute() {
        Logger.logDebug("run()");
        ResultCode retval = connect();
        if (ResultCode.RESULT_OK == retval) {
            retval = readResponse();
        }
        return retval;
    }
}
