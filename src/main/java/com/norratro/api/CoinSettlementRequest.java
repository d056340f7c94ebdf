package com.norratro.api;

import android.content.Context;

import com.norratro.utils.android.Logger;
import com.norratro.utils.http.HttpRequest;

/**
 * API layer class used for requesting settlement process without an access token.
 * 
 */
final public class CoinSettlementRequest extends ApiRequest {
    private final String appId;
    private final String type;
    private final String settlementNo;
    private final String settlementResult;
    private final String sessionKey;
    private final int coinId;
    private final String signature;

    /**
     * These copies exist because the base class keeps its context and URL private, while the
     * overriding connect() needs them.
     */
    private final Context context2;
    private final String url2;
    /**
     * Constructor.
     * 
     * @param context Android Context object (Activity object, etc.).
     * @param url Settlement processing URL.
     * @param appId AppID allocated to the application.
     * @param coinId Ticket ID.
     * @param type Settlement request type.
     * @param settlementNo External settlement number.
     * @param settlementResult Settlement result.
     * @param signature Signature.
     * @param sessionKey Session key allocated to the user, sent as a Cookie header.
     */
    public CoinSettlementRequest(final Context context, final String url, 
            final String appId, final int coinId, final String type, 
            final String settlementNo, final String settlementResult, 
            final String signature, final String sessionKey) {
        // An empty token is passed to the base class; the overriding connect() never checks or
        // posts it.
        super(context, url, "");
        this.context2 = context;
        this.url2 = url;
        this.appId = appId;
        this.coinId = coinId;
        this.type = type;
        this.settlementNo = settlementNo;
        this.settlementResult = settlementResult;
        this.signature = signature;
        this.sessionKey = sessionKey;
    }

    /**
     * Execute the connecting process and the data acquisition processing if connection was successful.
     * This method is implemented to call the connect() and the readResponse() methods.
     * @return REULST_OK(success), HTTP_CLIENT_ERROR(error), HTTP_SERVER_ERROR(error), 
     *  HTTP_OTHER_RESPONSE_CODE(error), PARAMETER_ERROR(error) or OTHER_ERROR(error).
     */
    protected final ResultCode execute() {
        Logger.logDebug("run()");
        // No field is validated here; null or empty values are passed straight to the add methods.
        ResultCode retval = connect();
        if (ResultCode.RESULT_OK == retval) {
            // appId is the first posted parameter, because this connect() posts no access token.
            addStringParam("appId", appId);
            addIntParam("coinId", coinId);
            addStringParam("type", type);
            addStringParam("settlementNo", settlementNo);
            addStringParam("settlementResult", settlementResult);
            addStringParam("signature", signature);
    
            Logger.logDebug("run() mSessionKey set");
            // Builds a "Cookie:<sessionKey>" header, so sessionKey must already be in KEY=VALUE
            // form. A null key becomes the literal "Cookie:null".
            addHeader("Cookie:" + sessionKey);

            retval = readResponse();
        }
        return retval;
    }

    /**
     * Connects without setting an access token.
     * 
     * @return RESULT_OK(success) or PARAMETER_ERROR(error).
     */
    @Override
    public final ResultCode connect() {
        // nullならエラー帰して終了
        if (this.url2 == null || 0 == this.url2.length()) {
            return ResultCode.PARAMETER_ERROR;
        }
        // HttpRequest取得
        final HttpRequest client = new HttpRequest(0);

        // 設定：リクエストID
        client.setRequestId(-1);
        // 設定：コンテキスト
        client.setContext(context2);

        // 設定：タイムアウト
        client.setTimeouts(5000, 10000);
        // 接続
        int result = client.connect(this.url2, 2, 0);
        // A non-zero connect result is reported as PARAMETER_ERROR.
        if (0 != result) {
            // エラー
            return ResultCode.PARAMETER_ERROR;
        }
        // Without this, addStringParam and readResponse would see no client.
        this.setClient(client);
        return ResultCode.RESULT_OK;
    }
}
