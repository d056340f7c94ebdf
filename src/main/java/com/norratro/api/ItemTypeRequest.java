package com.norratro.api;

import android.content.Context;

import com.norratro.utils.android.Logger;

/**
 * This class is for executing the process for checking the retrieval of the item's detailed information. 
 * 
 */
final public class ItemTypeRequest extends ApiRequest {
    private final String itemCode;
    private final String type;

    /**
     * Constructor.
     * 
     * @param context Android Context object (Activity object, etc.).
     * @param url URL for obtaining detailed information on the item.
     * @param accessToken Access Token.
     * @param itemCode Item Code.
     * @param type API processing type.
     */
    public ItemTypeRequest(final Context context, final String url, 
            final String accessToken, final String itemCode, 
            final String type) {
        super(context, url, accessToken);
        this.itemCode = itemCode;
        this.type = type;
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
        // Both item code and type must be non-null and non-empty, otherwise PARAMETER_ERROR is
        // returned without connecting.
        if ((null == itemCode) || (0 == itemCode.length()) 
                || (null == type) || (0 == type.length())) {
            retval = ResultCode.PARAMETER_ERROR;
        } else {
            retval = connect();
            if (ResultCode.RESULT_OK == retval) {
                addStringParam("itemCode", itemCode);
                // type is posted after itemCode and the access token.
                addStringParam("type", type);
                retval = readResponse();
            }
        }
        return retval;
    }
}
