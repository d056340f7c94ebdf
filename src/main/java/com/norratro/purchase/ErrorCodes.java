/*
 * Builds the integer error codes that the purchase flow records and shows, and holds the last one
 * set. Each code ORs a category prefix in the high bits with a detail value in the low bits, so
 * the category reads from the top of the hex form. The from* methods turn enum values, response
 * codes, JSON error keys or raw numbers into codes. Callers pass the result to setErrorCode, which
 * stores it in one static field shared by the whole process and forwards it to PurchaseHelper.
 * getErrorCode returns -1 until a code is set, and again after resetErrorCode.
 */
package com.norratro.purchase;

import com.norratro.api.ErrorCode;
import com.norratro.purchase.google.ResponseCode;
import com.norratro.purchase.google.VerifyResult;
import com.norratro.utils.android.Logger;

/**
 * ErrorCode定義
 */
public final class ErrorCodes
{
    /**
     * エラーコード定義用接頭辞
     * IDの上位16bitを用いて定義する
     */

    /** 外部渡し値エラー定義用接頭辞 */
    private static final int EXTRA_ERROR_PREFIX = 0x7ff00000;

    /** WebAPIエラー定義用接頭辞 */
    private static final int BASIC_ERROR_PREFIX = 0x7fe00000;

    /** WebAPIのHTTPエラー定義用接頭辞 */
    private static final int HTTP_ERROR_PREFIX = 0x7fe10000;

    /** JSONエラー定義用接頭辞 */
    private static final int WEB_API_JSON_ERROR_PREFIX = 0x7fe20000;

    /** 購入処理エラー定義用接頭辞 */
    private static final int BILLING_ERROR_PREFIX = 0x7fd00000;

    /**
     * Prefix for Google response code errors: fromRawCodeAlt ORs a raw value into it, and
     * fromPurchaseError returns it bare for GGEE_WEB_API_HTTP_ERROR.
     */
    private static final int GOOGLE_RESPONSE_CODE_ERROR = 0x7fd10000;

    /** 購入処理のJSONエラー定義用接頭辞 */
    private static final int JSON_ERROR_ALT_PREFIX = 0x7fd20000;

    /** Google課金エラー定義用接頭辞 */
    private static final int GOOGLE_ERROR_PREFIX = 0x7fc00000;

    /** システムエラー定義用接頭辞 */
    private static final int SYSTEM_ERROR_PREFIX = 0x7fc10000;

    /**
     * Prefix used only by fromJsonErrorKey; it has the same high bits 0x7fc as the Google and
     * system prefixes but 2 in the next hex digit.
     */
    private static final int JSON_ERROR_KEY_ALT_PREFIX = 0x7fc20000;

    /** 引数エラー定義用接頭辞 */
    private static final int ARGUMENT_ERROR_PREFIX = 0x7fb00000;

    /** ErrorCode。未設定時は-1 */
    private static int errorCode = -1;

    public static int getBillingErrorCode()
    {
        // Fixed code for billing errors: 0x7fc00000 | 0x0f gives 0x7fc0000f.
        return GOOGLE_ERROR_PREFIX | 0x0f;
    }

    public static int getApiErrorCode()
    {
        // Gives 0x7fe00006 under the WebAPI prefix; getNetworkErrorCode below gives 0x7fe00008
        // under the same prefix.
        return BASIC_ERROR_PREFIX | 0x06;
    }

    public static int getNetworkErrorCode()
    {
        return BASIC_ERROR_PREFIX | 0x08;
    }

    /**
     * Google定数の変化値
     * 
     * @param dat ResponseCode値
     * @return Errorコード
     */
    public static int fromGoogleResponseCode(int dat)
    {
        // dat is compared with the ordinal, the declaration position, of each ResponseCode
        // constant, so reordering that enum changes which branch matches; the first match wins.
        if (ResponseCode.RESULT_SERVICE_UNAVAILABLE.ordinal() == dat)
        {
            return GOOGLE_ERROR_PREFIX | 0x02;
        }
        else if (ResponseCode.RESULT_BILLING_UNAVAILABLE.ordinal() == dat)
        {
            return GOOGLE_ERROR_PREFIX | 0x03;
        }
        else if (ResponseCode.RESULT_ITEM_UNAVAILABLE.ordinal() == dat)
        {
            return GOOGLE_ERROR_PREFIX | 0x04;
        }
        else if (ResponseCode.RESULT_DEVELOPER_ERROR.ordinal() == dat)
        {
            return GOOGLE_ERROR_PREFIX | 0x06;
        }
        else if (ResponseCode.RESULT_ERROR.ordinal() == dat)
        {
            return GOOGLE_ERROR_PREFIX | 0x05;
        }
        else if (8256 == dat || 8224 == dat)
        {
            return GOOGLE_ERROR_PREFIX | 0x07;
        }
        else if (8320 == dat)
        {
            return GOOGLE_ERROR_PREFIX | 0x10;
        }
        else if (8448 == dat)
        {
            return GOOGLE_ERROR_PREFIX | 0x11;
        }
        else if (16385 == dat)
        {
            return GOOGLE_ERROR_PREFIX | 0x0e;
        }
        else
        {
            // Any other value, including ordinals not listed above, falls back to 0x7fc00001.
            return GOOGLE_ERROR_PREFIX | 0x01;
        }
    }

    /**
     * VerifyResult
     * 
     * @param result VerifyResult
     * @return Errorコード
     */
    public static int fromGoogleVerifyError(VerifyResult result)
    {
        // A null result throws NullPointerException at the switch; VerifyResult constants not
        // listed get 0x7fc0000d.
        switch (result)
        {
            case JSON_EMPTY_ERROR:
                return GOOGLE_ERROR_PREFIX | 0x08;
            case SIGNATURE_EMPTY_ERROR:
                return GOOGLE_ERROR_PREFIX | 0x09;
            case NONCE_VERIFY_ERROR:
                return GOOGLE_ERROR_PREFIX | 0x0a;
            case SIGNATURE_VERIFY_ERROR:
                return GOOGLE_ERROR_PREFIX | 0x0b;
            case JSON_PARSE_ERROR:
                return GOOGLE_ERROR_PREFIX | 0x0c;
            default:
                return GOOGLE_ERROR_PREFIX | 0x0d;
        }
    }

    /**
     * Json Error定義を値に変換
     * 
     * @param errorKey Json Error定義
     * @return Errorコード
     */
    public static int fromJsonError(String errorKey)
    {
        // Example: "P70" parses to 0x46, giving 0x7fe20046; an unknown key gives the bare prefix
        // 0x7fe20000.
        return WEB_API_JSON_ERROR_PREFIX | parseJsonError(errorKey);
    }

    private static int parseJsonError(String errorKey)
    {
        // Stays 0 when no key matches, so the caller gets its prefix back with no detail.
        int error = 0x00;

        // Each "Pnn" key maps to the number nn itself, e.g. "P63" to 0x3f = 63 and "P99" to 0x63 =
        // 99; keys outside the list, such as "P62", fall to the final else.
        if ("P63".equals(errorKey))
        {
            error = 0x3f;
        }
        else if ("P64".equals(errorKey))
        {
            error = 0x40;
        }
        else if ("P65".equals(errorKey))
        {
            error = 0x41;
        }
        else if ("P66".equals(errorKey))
        {
            error = 0x42;
        }
        else if ("P67".equals(errorKey))
        {
            error = 0x43;
        }
        else if ("P68".equals(errorKey))
        {
            error = 0x44;
        }
        else if ("P69".equals(errorKey))
        {
            error = 0x45;
        }
        else if ("P70".equals(errorKey))
        {
            error = 0x46;
        }
        else if ("P71".equals(errorKey))
        {
            error = 0x47;
        }
        else if ("P72".equals(errorKey))
        {
            error = 0x48;
        }
        else if ("P73".equals(errorKey))
        {
            error = 0x49;
        }
        else if ("P74".equals(errorKey))
        {
            error = 0x4a;
        }
        else if ("P75".equals(errorKey))
        {
            error = 0x4b;
        }
        else if ("P76".equals(errorKey))
        {
            error = 0x4c;
        }
        else if ("P77".equals(errorKey))
        {
            error = 0x4d;
        }
        else if ("P78".equals(errorKey))
        {
            error = 0x4e;
        }
        else if ("P79".equals(errorKey))
        {
            error = 0x4f;
        }
        else if ("P80".equals(errorKey))
        {
            error = 0x50;
        }
        else if ("P81".equals(errorKey))
        {
            error = 0x51;
        }
        else if ("P82".equals(errorKey))
        {
            error = 0x52;
        }
        else if ("P83".equals(errorKey))
        {
            error = 0x53;
        }
        else if ("P84".equals(errorKey))
        {
            error = 0x54;
        }
        else if ("P85".equals(errorKey))
        {
            error = 0x55;
        }
        else if ("P86".equals(errorKey))
        {
            error = 0x56;
        }
        else if ("P87".equals(errorKey))
        {
            error = 0x57;
        }
        else if ("P88".equals(errorKey))
        {
            error = 0x58;
        }
        else if ("P89".equals(errorKey))
        {
            error = 0x59;
        }
        else if ("P90".equals(errorKey))
        {
            error = 0x5a;
        }
        else if ("P91".equals(errorKey))
        {
            error = 0x5b;
        }
        else if ("P92".equals(errorKey))
        {
            error = 0x5c;
        }
        else if ("P93".equals(errorKey))
        {
            error = 0x5d;
        }
        else if ("P94".equals(errorKey))
        {
            error = 0x5e;
        }
        else if ("P95".equals(errorKey))
        {
            error = 0x5f;
        }
        else if ("P96".equals(errorKey))
        {
            error = 0x60;
        }
        else if ("P97".equals(errorKey))
        {
            error = 0x61;
        }
        else if ("P98".equals(errorKey))
        {
            error = 0x62;
        }
        else if ("P99".equals(errorKey))
        {
            error = 0x63;
        }
        else if ("S1".equals(errorKey))
        {
            // "S1" is the one key outside the P series and yields 0x101 = 257.
            error = 0x101;
        }
        else
        {
            // A null or unmatched key is only logged at debug level, because "P63".equals(null)
            // and every later check are false, and the result stays 0.
            Logger.logDebug("UNKNOWN jsonError=" + errorKey);
        }

        return error;
    }

    /**
     * Json Raw Error定義を値に変換
     * 
     * @param raw Json Raw
     * @return Errorコード
     */
    public static int fromRawCode(int raw)
    {
        // The raw value fills the low bits: 404 (0x194) gives 0x7fe10194.
        return HTTP_ERROR_PREFIX | raw;
    }

    /** システムエラー */
    public static int fromSystemCode(int error)
    {
        // Example: error 3 gives 0x7fc10003.
        return SYSTEM_ERROR_PREFIX | error;
    }

    /**
     * Json Error定義を値に変換
     * 
     * @param errorKey Json Error定義
     * @return Errorコード
     */
    public static int fromJsonErrorAlt(String errorKey)
    {
        // Same key table as fromJsonError under the purchase JSON prefix: "S1" gives 0x7fd20101.
        return JSON_ERROR_ALT_PREFIX | parseJsonError(errorKey);
    }

    /**
     * Json Error定義を値に変換
     * 
     * @param errorKey Json Error定義
     * @return Errorコード
     */
    public static int fromJsonErrorKey(String errorKey)
    {
        // Example: "P63" gives 0x7fc2003f.
        return JSON_ERROR_KEY_ALT_PREFIX | parseJsonError(errorKey);
    }

    /** RawCodeAlt */
    public static int fromRawCodeAlt(int raw)
    {
        // Raw value 6 gives 0x7fd10006; fromPurchaseError returns the bare 0x7fd10000 for this
        // same category.
        return GOOGLE_RESPONSE_CODE_ERROR | raw;
    }

    /**
     * ArgumentError
     * 
     * @param error ArgumentError
     * @return Errorコード
     */
    public static int fromArgumentError(ArgumentError error)
    {
        // A null error throws at the switch; UNKNOWN_ERROR falls to the default 0x7fb00001.
        switch (error)
        {
            case ARGUMENT_ERROR:
                return ARGUMENT_ERROR_PREFIX | 0x02;
            case ARGUMENT_JSON_ERROR:
                return ARGUMENT_ERROR_PREFIX | 0x03;
            default:
                return ARGUMENT_ERROR_PREFIX | 0x01;
        }
    }

    /**
     * PurchaseError
     * 
     * @param error PurchaseError
     * @return Errorコード
     */
    public static int fromPurchaseError(PurchaseError error)
    {
        // The HTTP and JSON web API kinds return bare prefixes with zero detail, the same
        // categories that fromRawCodeAlt and fromJsonErrorAlt fill in; FAILED gives 0x7fd00002.
        switch (error)
        {
            case FAILED:
                return BILLING_ERROR_PREFIX | 0x02;
            case NETWORK_CONNECTION:
                return BILLING_ERROR_PREFIX | 0x03;
            case GGEE_WEB_API_HTTP_ERROR:
                return GOOGLE_RESPONSE_CODE_ERROR;
            case GGEE_WEB_API_JSON_ERROR:
                return JSON_ERROR_ALT_PREFIX;
            case GGEE_WEB_API_OTHER_ERROR:
                return BILLING_ERROR_PREFIX | 0x04;
            default:
                return BILLING_ERROR_PREFIX | 0x01;
        }
    }

    /**
     * ExtraError
     * 
     * @param error ExtraError
     * @return Errorコード
     */
    public static int fromExtraError(ExtraError error)
    {
        // EXTRA_INVALD gives 0x7ff00002; UNKNOWN_ERROR falls to the default 0x7ff00001.
        switch (error)
        {
            case EXTRA_INVALD:
                return EXTRA_ERROR_PREFIX | 0x02;
            case SERVICE_ERROR:
                return EXTRA_ERROR_PREFIX | 0x03;
            case NETWORK_COMMUNICATION:
                return EXTRA_ERROR_PREFIX | 0x04;
            case NETWORK_CONNECTION:
                return EXTRA_ERROR_PREFIX | 0x05;
            default:
                return EXTRA_ERROR_PREFIX | 0x01;
        }
    }

    /**
     * APIError
     * 
     * @param error ApiError
     * @return Errorコード
     */
    public static int fromApiError(ErrorCode error)
    {
        // OTHER_ERROR gives 0x7fe00001, while constants not listed get the bare 0x7fe00000.
        switch (error)
        {
            case PARAMETER_ERROR:
                return BASIC_ERROR_PREFIX | 0x02;
            case ACCESS_TOKEN_ERROR:
                return BASIC_ERROR_PREFIX | 0x03;
            case JSON_ERROR_OTHERS:
                return BASIC_ERROR_PREFIX | 0x04;
            case NETWORK_NOT_CONNECTED:
                return BASIC_ERROR_PREFIX | 0x05;
            case OTHER_ERROR:
                return BASIC_ERROR_PREFIX | 0x01;
            case XML_PARSE_ERROR:
                return BASIC_ERROR_PREFIX | 0x07;
            case HTTP_CLIENT_ERROR:
            // All three HTTP kinds share the bare HTTP prefix 0x7fe10000, with no status detail.
            case HTTP_SERVER_ERROR:
            case HTTP_OTHER_RESPONSE_CODE:
                return HTTP_ERROR_PREFIX;
            case JSON_RESULT_ERROR:
                return WEB_API_JSON_ERROR_PREFIX;
            default:
                return BASIC_ERROR_PREFIX;
        }
    }

    public static int getErrorCode()
    {
        // SupportMailListener reads this value for the support mail.
        return errorCode;
    }

    public static void setErrorCode(int errorCode)
    {
        // The value is stored first and then forwarded to PurchaseHelper; since the field is
        // static, a later set from any activity overwrites an earlier one.
        ErrorCodes.errorCode = errorCode;

        PurchaseHelper.setErrorCode(errorCode);
    }

    public static void resetErrorCode()
    {
        // Only this field is reset; PurchaseHelper is not told of the reset.
        errorCode = -1;
    }

}
