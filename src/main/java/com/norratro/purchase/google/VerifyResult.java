package com.norratro.purchase.google;

/**
 * Declaration of verification result.
 * 
 */
public enum VerifyResult {

	/** Normal end. */
	RESULT_OK,

	/** JSON was empty. */
	JSON_EMPTY_ERROR,

	/** Signature was empty. */
	SIGNATURE_EMPTY_ERROR,

	/** The nonce value mismatch. */
	NONCE_VERIFY_ERROR,

	/** The signature verification failed. */
	SIGNATURE_VERIFY_ERROR,

	/** The JSON parsing failed. */
	JSON_PARSE_ERROR,

	/** An unknown result received. */
	OTHER_ERROR;

	/**
	 * Get indicates the result.
	 * 
	 * @param index
	 *            Response index
	 * @return Response code
	 */
	public static VerifyResult fromIndex(int index) {
		VerifyResult[] values = values();
		// Clients receive the ordinal in arg1 of message 8208, so the constant order must stay
		// fixed. Out-of-range indices map to OTHER_ERROR.
		return 0 <= index && index < values.length ? values[index] : OTHER_ERROR;
	}

}
