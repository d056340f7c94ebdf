/*
 * Helpers for the offer acceptance code. getSessionId turns the stored session cookie into an
 * encrypted, encoded id, and hmacSha1 produces a lowercase hex HMAC-SHA1 digest. Both return an
 * empty string on any failure instead of throwing.
 */
package com.norratro.adview.adwall;

import android.content.Context;

import com.norratro.utils.AesCipher;
import com.norratro.utils.ByteEncoder;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.SessionCookie;

import java.net.URLDecoder;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SessionUtils
{
    public static String getSessionId(Context context)
    {
        String s = "";
        try
        {
            ByteEncoder encoder = new ByteEncoder();
            String sessionKey = SessionCookie.getSessionKey(context, AdWallActivity.getCookieUrl(), true, true);
            String s1 = URLDecoder.decode(sessionKey);
            // Only the text between the first and second '=' is kept. For a decoded value
            // "sid=abc" that is "abc", while a value without '=' throws and yields an empty id.
            String parts[] = s1.split("=");
            byte value[] = parts[1].getBytes();
            byte encrypted[] = AesCipher.encrypt(value, "AES_KEY_16_BYTES".getBytes());
            s = encoder.encode(encrypted);
        }
        catch (Exception exception)
        {
            Logger.logError("Failed to get session id.");
        }
        return s;
    }

    public static String hmacSha1(String s, String s1)
    {
        String s2;
        try
        {
            KeyGenerator.getInstance("HmacSHA1");
            SecretKeySpec keySpec = new SecretKeySpec(s1.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(keySpec);
            // String.getBytes uses the platform default charset for both the key and the message.
            byte digest[] = mac.doFinal(s.getBytes());
            String s3 = new String(toHex(digest));
            s2 = s3;
        }
        catch (Exception exception)
        {
            Logger.logError("Failed to hash string.");
            s2 = "";
        }
        return s2;
    }

    /**
     * Masks each byte to 0-255 and writes it as two hex digits, padding values below 16 with a
     * zero. For example, 0x0A becomes "0a" and -1 becomes "ff", so a 20-byte SHA-1 digest gives 40
     * characters.
     */
    private static String toHex(byte bytes[])
    {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
        {
            if ((bytes[i] & 0xff) < 16)
            {
                buffer.append("0");
            }
            int value = bytes[i] & 0xff;
            String hex = Long.toString(value, 16);
            buffer.append(hex);
        }

        String s = buffer.toString();
        return s;
    }
}
