/*
 * Encrypts and decrypts byte arrays with AES in ECB mode and PKCS5 padding, using the given bytes
 * directly as the key. Any cipher or key failure returns an empty array instead of throwing.
 */
package com.norratro.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
	public static byte[] encrypt(byte[] data, byte[] key) {
		byte[] result = null;
		// The key length picks the AES variant, and a length the provider rejects ends as
		// InvalidKeyException, giving an empty result.
		SecretKeySpec secret_key = new SecretKeySpec(key, "AES");
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secret_key);
			// Padding rounds up to the next 16-byte block: 20 input bytes give 32, and 16 give 32.
			result = cipher.doFinal(data);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException
				| InvalidKeyException | IllegalBlockSizeException
				| BadPaddingException e) {
			result = new byte[0];
		}
		return result;
	}

	public static byte[] decrypt(byte[] data, byte[] key) {
		byte[] result = null;
		SecretKeySpec secret_key = new SecretKeySpec(key, "AES");
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secret_key);
			// A wrong key or corrupted input can show up here as BadPaddingException, so callers
			// see an empty array.
			result = cipher.doFinal(data);
		} catch (NoSuchAlgorithmException | NoSuchPaddingException
				| InvalidKeyException | IllegalBlockSizeException
				| BadPaddingException e) {
			result = new byte[0];
		}
		return result;
	}
}
