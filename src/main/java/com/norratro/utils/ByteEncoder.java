package com.norratro.utils;

/**
 * Base64 encoder, the inverse of {@link Base64Decoder}.
 */
public final class ByteEncoder {
	private static final char[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	public String encode(byte[] data) {
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			int n = (data[i] & 0xFF) << 16;
			if (i + 1 < data.length) n |= (data[i + 1] & 0xFF) << 8;
			if (i + 2 < data.length) n |= data[i + 2] & 0xFF;
			sb.append(ALPHABET[(n >> 18) & 0x3F]).append(ALPHABET[(n >> 12) & 0x3F]);
			sb.append(i + 1 < data.length ? ALPHABET[(n >> 6) & 0x3F] : '=');
			sb.append(i + 2 < data.length ? ALPHABET[n & 0x3F] : '=');
		}
		return sb.toString();
	}
}
