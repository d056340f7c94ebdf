package com.norratro.api;

import android.content.Context;

import com.norratro.utils.android.Logger;

/**
 * API layer class used for requesting settlement process.
 * 
 */
final public class SettlementRequest extends ApiRequest {
    /**
     * Settlement type that requires a settlement result.
     */
    private final static String SUCCESS = "8";
    private final String itemCode;
    private final int coinId;
    private final String paymentId;
    private final String type;
    private final String settlementNo;
    private boolean hashRequested;
    private boolean delayed = false;
    private String settlementResult;

    /**
     * Constructor.
     * 
     * @param context Android Context object (Activity object, etc.).
     * @param url Settlement processing URL.
     * @param accessToken Access Token.
     * @param itemCode Item code.
     * @param coinId Ticket ID.
     * @param paymentId Payment ID in payment processing ID.
     * @param type Settlement request type.
     * @param settlementNo External settlement number.
     */
    public SettlementRequest(final Context context, final String url, 
            final String accessToken, final String itemCode, final int coinId, 
            final String paymentId, final String type, 
            final String settlementNo) {
        super(context, url, accessToken);
        this.itemCode = itemCode;
        this.coinId = coinId;
        this.paymentId = paymentId;
        this.type = type;
        this.settlementNo = settlementNo;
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
        // Every string field must be non-null and non-empty and coinId must be zero or more; any
        // failure returns PARAMETER_ERROR before connecting.
        if (null == itemCode || 0 == itemCode.length() || 0 > coinId || null == paymentId 
                || 0 == paymentId.length() || null == type || 0 == type.length() 
                || null == settlementNo || 0 == settlementNo.length()) {
            retval = ResultCode.PARAMETER_ERROR;
        } else {
            retval = connect();
            if (ResultCode.RESULT_OK == retval) {
                // SUCCESS.endsWith(type) is true when type is "8", and also for the empty string,
                // which the check above already rejects.
                if (SUCCESS.endsWith(type)) {
                    // This type requires a settlement result.
                    if (null == settlementResult || 0 == settlementResult.length()) {
                        // Returned after connect() has opened the client, so no request is sent
                        // when the result is missing.
                        return ResultCode.PARAMETER_ERROR;
                    }
                    // settlementResult is posted first, before itemCode, only for this type; for
                    // other types any value set is ignored.
                    addStringParam("settlementResult", settlementResult);
                }
                addStringParam("itemCode", itemCode);
                // coinId is sent as its decimal string via addIntParam.
                addIntParam("coinId", coinId);
                addStringParam("paymentId", paymentId);
                // hash is omitted entirely unless enableHash was called.
                if (hashRequested) {
                    addStringParam("hash", Boolean.toString(true));
                }
                addStringParam("type", type);
                addStringParam("settlementNo", settlementNo);

                // delay is only ever sent as "true"; a false flag omits the parameter.
                if (delayed) {
                    addStringParam("delay", Boolean.toString(true));
                }
                retval = readResponse();
            }
        }
        return retval;
    }

    /**
     * Sets the settlement result.
     * 
     * @param settlementResult Settlement result as a String.
     */
    public final void setSettlementResult(final String settlementResult) {
        // Must be set to a non-empty value before execute() when type is "8", otherwise execute()
        // returns PARAMETER_ERROR.
        this.settlementResult = settlementResult;
    }

    /**
     * Requests a hash value in the response.
     * @param flag ignored; the hash is always requested.
     */
    public final void enableHash(final boolean flag) {
        // Any call, even with false, turns the hash on.
        hashRequested = true;
    }

    /**
     * Setting the settlement delay.
     * @param flag TRUE is settlement delay. FALSE is out settlement delay.
     */
    public final void enableDelay(final boolean flag) {
        delayed = flag;
    }
}
