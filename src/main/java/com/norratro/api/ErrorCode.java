package com.norratro.api;

/**
 * API error codes.
 */
public enum ErrorCode {
    /** Success */
    RESULT_OK,
    /** HTTP error */
    HTTP_CLIENT_ERROR,
    /** HTTP error */
    HTTP_SERVER_ERROR,
    /** HTTP error other responses */
    HTTP_OTHER_RESPONSE_CODE,
    /** Parameter error */
    PARAMETER_ERROR,
    /** AccessToken error */
    ACCESS_TOKEN_ERROR,
    /** JSON result error. */
    JSON_RESULT_ERROR,
    /** JSON other errors. */
    JSON_ERROR_OTHERS,
    /** XML parsing errors. */
    XML_PARSE_ERROR,
    /** Network Error */
    NETWORK_NOT_CONNECTED,
    /** Other errors */
    OTHER_ERROR;

    /**
     * Returns the error code at the given ordinal.
     *
     * @param code the ordinal of the error code
     * @return the corresponding error code, or OTHER_ERROR if the ordinal is out of range
     */
    public static ErrorCode fromCode(int code) {
        // The ordinal is the declaration position, so reordering or inserting constants changes
        // which code a stored int maps to.
        ErrorCode[] values = values();
        // Negative or too-large ordinals fall back to OTHER_ERROR rather than throwing
        // ArrayIndexOutOfBoundsException.
        if (code < 0 || code >= values.length) {
            return OTHER_ERROR;
        }
        return values[code];
    }
}
