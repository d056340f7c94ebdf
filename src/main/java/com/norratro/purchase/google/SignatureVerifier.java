/*
 * Verifies SHA1withRSA signatures over signed data against a Base64-encoded X.509 RSA public key.
 * It also keeps a process-wide set of random nonces, which callers add through generateNonce and
 * drop through removeNonce. The key is parsed afresh on every verification, and every failure path
 * ends in false rather than an exception.
 */
package com.norratro.purchase.google;

import com.norratro.utils.Base64Decoder;
import com.norratro.utils.android.Logger;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;

public final class SignatureVerifier {
    /**
     * Entries stay until removeNonce is passed the same value; a repeated long is stored only
     * once.
     */
    private static HashSet nonces = new HashSet();
    private static SecureRandom random = new SecureRandom();

    public static long generateNonce() {
        long nextLong = random.nextLong();
        nonces.add(Long.valueOf(nextLong));
        return nextLong;
    }

    private static PublicKey parsePublicKey(String str) {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(new Base64Decoder().decode(str)));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e2) {
            Logger.logError("Invalid key specification.");
            // Callers see a malformed key as an IllegalArgumentException, and verifySignature
            // catches it ahead of its broader RuntimeException handler.
            throw new IllegalArgumentException(e2);
        }
    }

    public static void removeNonce(long j) {
        nonces.remove(Long.valueOf(j));
    }

    public static boolean verifySignature(String str, String str2) {
        try {
            PublicKey parsePublicKey = parsePublicKey("SKDAIdsaaDYIAsdhjaogikjsafsadas");
            Signature instance = Signature.getInstance("SHA1withRSA");
            instance.initVerify(parsePublicKey);
            // getBytes uses the platform default charset, so the data must have been signed as
            // those same bytes. A null data string throws NullPointerException, which the
            // RuntimeException handler turns into false.
            instance.update(str.getBytes());
            if (instance.verify(new Base64Decoder().decode(str2))) {
                return true;
            }
            Logger.logError("Signature verification failed.");
            return false;
        } catch (IllegalArgumentException e) {
            Logger.logError("IllegalArgumentException.");
        } catch (RuntimeException e2) {
            Logger.logError("RuntimeException.");
        } catch (NoSuchAlgorithmException e3) {
            Logger.logError("NoSuchAlgorithmException.");
        } catch (InvalidKeyException e4) {
            Logger.logError("Invalid key specification.");
        } catch (SignatureException e5) {
            Logger.logError("Signature exception.");
        }
        return false;
    }
}
