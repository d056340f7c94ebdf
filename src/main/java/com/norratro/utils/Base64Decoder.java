/*
 * Decodes Base64 text into bytes by mapping each character to its 6-bit value, gathering groups of
 * four and writing up to three bytes per group into a buffer that decode creates, drains and
 * discards.
 */
package com.norratro.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class Base64Decoder {
	private byte[] outBytes = new byte[3];
	private int[] quad = new int[4];
	/**
	 * Count of 6-bit values held in quad, reset after each full group and at the end of decode.
	 */
	private int quadCount = 0;
	private ByteArrayOutputStream output = null;

	// Accepts both the standard and the URL-safe alphabet; other characters are skipped.
	private void feed(CharSequence charsequence) {
		int padding = 0;
		int length = charsequence.length();
		for (int i = 0; i < length; ++i) {
			char c = charsequence.charAt(i);
			if ((c >= 'A') && (c <= 'Z'))
				c = (char) (c - 'A');
			else if ((c >= 'a') && (c <= 'z'))
				c = (char) (c - 'a' + 26);
			else if ((c >= '0') && (c <= '9'))
				c = (char) (c - '0' + 52);
			else if ((c == '+') || (c == '-'))
				c = (char) 62;
			else if ((c == '/') || (c == '_'))
				c = (char) 63;
			else if (c == '=') {
				c = (char) 0;
				++padding;
			} else
				continue;
			quad[(quadCount++)] = c;
			// Four 6-bit values give 24 bits split into three bytes; one '=' writes two bytes, two
			// '=' write one.
			if (quadCount == 4) {
				outBytes[0] = (byte) ((quad[0] << 2) | (quad[1] >>> 4));
				outBytes[1] = (byte) ((quad[1] & 0xF) << 4 | quad[2] >>> 2);
				outBytes[2] = (byte) ((quad[2] & 0x3) << 6 | quad[3]);
				if (padding != 3) {
					output.write(outBytes, 0, 3 - padding);
				}
				quadCount = 0;
				padding = 0;
			}
		}
	}

	public final byte[] decode(String str) {
		byte[] bytes;
		// A null string skips feeding and still returns an empty array.
		if (str != null) {
			if (output == null)
				output = new ByteArrayOutputStream();
			feed(str);
		}

		if (output != null) {
			bytes = output.toByteArray();
			try {
				output.close();
			} catch (IOException e) {
			}
		} else {
			bytes = new byte[0];
		}
		output = null;
		// Values left from an incomplete last group are dropped, so they yield no bytes.
		quadCount = 0;
		return bytes;
	}
}
