/*
 * Kinds of purchase failure; ErrorCodes.fromPurchaseError maps them to billing codes, with the
 * HTTP and JSON web API kinds returning bare prefixes without detail.
 */
package com.norratro.purchase;

public enum PurchaseError
{
    /**
     * 購入処理が失敗
     */
    FAILED,

    /**
     * ネットワークに繋がっていない
     */
    NETWORK_CONNECTION,

    /**
     * WebAPIのHTTPエラー
     */
    GGEE_WEB_API_HTTP_ERROR,

    /**
     * WebAPIのJSONエラー
     */
    GGEE_WEB_API_JSON_ERROR,

    /**
     * WebAPIのそれ以外のエラー
     */
    GGEE_WEB_API_OTHER_ERROR,

    /**
     * 未定義
     */
    UNKNOWN_ERROR
}
