/*
 * Kinds of argument error, turned into codes under prefix 0x7fb00000 by
 * ErrorCodes.fromArgumentError.
 */
package com.norratro.purchase;

public enum ArgumentError
{
    /**
     * 引数エラー
     */
    ARGUMENT_ERROR,

    /**
     * JSONエラー
     */
    ARGUMENT_JSON_ERROR,

    /**
     * 未定義
     */
    UNKNOWN_ERROR
}
