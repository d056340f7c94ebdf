package com.norratro.api;

import android.content.Context;

import com.norratro.utils.http.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * API layer operation class.
 * 
 */
abstract public class ApiRequest { 
    private Context context;
    private final String url;
    private String accessToken;

    /**
     * Null until connect() or setClient(); the add methods return false and readResponse() would
     * fail while it is null.
     */
    private HttpRequest client;
    /**
     * Stays -1 until readResponse() runs.
     */
    private int responseCode = -1;
    /**
     * Stays empty unless a 200 response body has been read.
     */
    private String responseBody = "";

    /**
     * Constructor.
     * 
     * @param context Android Context object.
     * @param url URL for API connection.
     * @param accessToken Access Token.
     */
    public ApiRequest(final Context context, final String url, 
            final String accessToken) {
        this.context = context;
        this.url = url;
        this.accessToken = accessToken;
    }

    /**
     * Set the client.
     * 
     * @param client the client.
     */
    protected final void setClient(final HttpRequest client) {
        this.client = client;
    }

    /**
     * Connection processing.
     * 
     * @return RESULT_OK(success), PARAMETER_ERROR(error) or ACCESS_TOKEN_ERROR(error).
     */
    public ResultCode connect() {
        // An empty URL fails before any client is created, leaving a previous client (if any) in
        // place.
        if (null == url || 0 == url.length()) {
            return ResultCode.PARAMETER_ERROR;
        }
        // HttpRequest取得
        client = new HttpRequest(0);

        // 設定：Request ID
        client.setRequestId(-1);
        // 設定：Context
        client.setContext(this.context);

        // 設定：タイムアウト
        client.setTimeouts(5000, 10000);
        // 接続
        int result = client.connect(this.url, 2, 0);
        // A non-zero connect result is reported as PARAMETER_ERROR, not as a network error.
        if (0 != result) {
            // エラー
            return ResultCode.PARAMETER_ERROR;
        }
        // Access Token存在チェック
        if (null == accessToken || 0 == accessToken.length()) {
            return ResultCode.ACCESS_TOKEN_ERROR;
        }
        // 設定：Access Token
        if (!addStringParam("accessToken", accessToken)) {
            return ResultCode.PARAMETER_ERROR;
        }
        return ResultCode.RESULT_OK;
    }

    /**
     * Adds a parameter set (String).
     * 
     * @param key the parameter key.
     * @param value the parameter value.
     * @return TRUE and the parameter was added and FALSE is not.
     */
    public final boolean addStringParam(final String key, final String value) {
        // クライアントが存在しない(未接続)の場合
        if (null == client) {
            return false;
        }
        // パラメータ設定
        int result = client.setPostKey(key);
        // The value is set only when the key was accepted; key and value are set as consecutive
        // calls, so a failed key leaves no value.
        if (0 == result) {
            result = client.setPostValue(value);
            if (0 == result) {
                return true;
            }
        }
        // 設定失敗時はfalse
        return false;
    }

    /**
     * Adds a parameter value (int).
     * 
     * @param key the parameter key.
     * @param value the parameter value.
     * @return TRUE and the parameter was added and FALSE is not.
     */
    public boolean addIntParam(final String key, final int value) {
        // クライアントが存在しない(未接続)の場合
        if (null == client) {
            return false;
        }
        // パラメータ設定
        int result = client.setPostKey(key);
        if (0 == result) {
            // Same as addStringParam, with the int sent in decimal form, e.g. 42 becomes "42".
            result = client.setPostValue(Integer.toString(value));
            if (0 == result) {
                return true;
            }
        }
        // 設定失敗時はfalse
        return false;
    }

    /**
     * Adds HTTP header parameter set.
     * 
     * @param parameter HTTP header. Key, 'colon', and the value shall be specified. 
     *  In the case of Cookie, for example, "Cookie:KEY=VALUE" must be specified.
     * @return TRUE and the parameter was added and FALSE is not.
     */
    public final boolean addHeader(final String parameter) {
        // Returns false when not connected or when the client reports a non-zero result.
        if (null == client || 0 != client.addHeader(parameter)) {
            return false;
        }
        return true;
    }

    /**
     * Reads the response.
     * 
     * @return <ul>
     *  <li>HttpRequestのgetResponseCode( )==200 …RESULT_OK</li>
     *  <li>400-499 …HTTP_CLIENT_ERROR</li>
     *  <li>500-599 …HTTP_SERVER ERROR </li>
     *  <li>その他  …HTTP_OTHER_RESPONSE_CODE</li>
     * </ul>
     */
    protected ResultCode readResponse() {
        // Requires a client from connect(); calling this first throws NullPointerException.
        client.runConnect();

        ResultCode retval;
        // 結果コードの取得
        responseCode = client.getResponseCode();

        // Only exactly 200 is success; other 2xx and 3xx codes, including 304, become
        // HTTP_OTHER_RESPONSE_CODE.
        if (200 == this.responseCode) {
            // 200の場合は通信成功を意味する
            retval = ResultCode.RESULT_OK;

            // ResponseBodyを取得する
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Reads chunk by chunk until getReadSize() is zero, collecting all bytes before
            // decoding so multi-byte UTF-8 characters split across chunks decode correctly.
            while (0 < client.getReadSize()) {
                try {
                    bos.write(client.getBody());
                } catch (IOException e) {
                    // On a write failure the body collected so far is discarded and responseBody
                    // keeps its previous value.
                    return ResultCode.OTHER_ERROR;
                }
                client.getNextBody();
            }
            try {
                // The body is always decoded as UTF-8, whatever charset the server declares.
                this.responseBody = new String(bos.toByteArray(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return ResultCode.OTHER_ERROR;
            }
        } else if (400 <= this.responseCode 
                && 499 >= this.responseCode) {
            // HTTPクライアントエラー
            retval = ResultCode.HTTP_CLIENT_ERROR;
        } else if (500 <= this.responseCode 
                && 599 >= this.responseCode) {
            // HTTPサーバエラー
            retval = ResultCode.HTTP_SERVER_ERROR;
        } else {
            // その他のHTTPエラー
            retval = ResultCode.HTTP_OTHER_RESPONSE_CODE;
        }
        return retval;
    }

    /**
     * Returns the response body.
     * 
     * @return the response body.
     */
    public final String getResponseBody() {
        return this.responseBody;
    }


    /**
     * Returns the response code.
     * 
     * @return the response code.
     */
    public final int getResponseCode() {
        return this.responseCode;
    }
}
