package com.norratro.api;

/**
 * 通信結果コード
 */
public enum ResultCode {
    /** 成功 */
    RESULT_OK,
    /** 成功：ステータスコード304を取得 */
    HTTP_304_NOT_MODIFIED,
    /** 失敗：ステータスコード4xxを取得 */
    HTTP_CLIENT_ERROR,
    /** 失敗：ステータスコード5xxを取得 */
    HTTP_SERVER_ERROR,
    /** 失敗：その他のステータスコードを取得 */
    HTTP_OTHER_RESPONSE_CODE,
    /** 失敗：引数が不正 */
    PARAMETER_ERROR,
    /** 失敗：アクセストークン未設定 */
    ACCESS_TOKEN_ERROR,
    /** 失敗：ファイルIOエラー */
    FILE_IO_ERROR,
    /** 失敗：その他エラー */
    OTHER_ERROR
}
