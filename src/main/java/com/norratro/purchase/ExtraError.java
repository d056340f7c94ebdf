/*
 * Kinds of error in values passed in from outside; ErrorCodes.fromExtraError maps each to a code
 * under prefix 0x7ff00000.
 */
package com.norratro.purchase;

public enum ExtraError
{
    /**
     * 外部からの渡し値が不正
     */
    EXTRA_INVALD,

    /**
     * サービスエラー
     */
    SERVICE_ERROR,

    /**
     * 通信エラー
     */
    NETWORK_COMMUNICATION,

    /**
     * ネットワークに繋がっていない
     */
    NETWORK_CONNECTION,

    /**
     * 未定義
     */
    UNKNOWN_ERROR
}
