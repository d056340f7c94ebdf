package com.norratro.utils;

import android.util.Base64;

/**
 * Base64 encoder, the inverse of {@link Base64Decoder}: the platform's encoder, on one line.
 */
public final class ByteEncoder {
	public String encode(byte[] data) {
		// NO_WRAP leaves out line breaks, so the result is a single line.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
