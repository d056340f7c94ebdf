package com.norratro.api;

import android.content.Context;

import com.norratro.utils.android.Logger;

/**
 * This class requests item information for an item code from the QueryItemCode URL.
 * 
 */
final public class ItemQueryRequest extends ApiRequest {
    private final String itemCode;

    /**
     * Constructor.
     * 
     * @param context Android Context object.
     * @param url QueryItemCode URL.
     * @param accessToken Access Token.
     * @param itemCode Item code.
     */
    public ItemQueryRequest(final Context context, final String url, 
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
        if ((null == itemCode) || (0 == itemCode.length())) {
            retval = ResultCode.PARAMETER_ERROR;
        } else {
            retval = connect();
            if (ResultCode.RESULT_OK == retval) {
                // Only itemCode is posted, after the access token added by connect().
                addStringParam("itemCode", itemCode);
                retval = readResponse();
            }
        }
        return retval;
    }
}
