/*
 * Keeps each value in two stores under the package name: the platform SharedPreferences and an XML
 * file opened through XmlSharedPreferences.open. Writes and clears go to both stores in turn, each
 * inside its own try block, so an exception in the first never stops the second. Before storing,
 * values are encrypted with AesCipher using the password's bytes and then encoded with
 * ByteEncoder. Reads decode with Base64Decoder, decrypt, and build a UTF-8 string. Reads try the
 * platform store first and turn to the XML store only when that attempt gives no usable value.
 */
package com.norratro.utils.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.norratro.utils.AesCipher;
import com.norratro.utils.Base64Decoder;
import com.norratro.utils.ByteEncoder;

/**
 * Utility class for SharedPreference...
 */
public final class PrefsStore
{
    /**
     * Delete all the preferences.
     * 
     * @param i_context Context
     * @return 0, or -18 if the preferences file could not be opened
     */
    public final static int clearAll( final Context i_context )
    {
        // Stays 0 unless the XML store cannot be opened; failures in the platform store never
        // change it.
        int retValue = 0;
        try {
            SharedPreferences preferences
                = i_context.getSharedPreferences( i_context.getPackageName(),
                                                  Activity.MODE_PRIVATE );
            // Calling commit() after clear() writes the emptied preferences synchronously before
            // the XML store is touched.
            if( null != preferences ){
                final SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.commit();
            }
        }
        catch( final Exception err ){}

        // The XML store is cleared as well, so a later read that falls back to it finds nothing
        // left.
        try {
            SharedPreferences preferences
                = XmlSharedPreferences.open(
                    i_context.getPackageName(),
                    Activity.MODE_PRIVATE,
                    i_context );
            if( null == preferences ){
                // Only a null from XmlSharedPreferences.open yields -18; an exception thrown
                // inside this block is swallowed and leaves the result at 0.
                retValue = -18;
            } else {
                final SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.commit();
            }
        }
        catch( final Exception err ){}
        
        return( retValue );
    }

    /**
     * Encrypt and store the data.
     * 
     * @param i_context Context
     * @param i_key Key
     * @param i_value Data
     * @param i_pw Encryption password
     * @return 0, or -18 if the preferences file could not be opened
     */
    public final static int putEncrypted(
        final Context i_context,
        final String i_key,
        final String i_value,
        final String i_pw)
    {
        // Same result rule as clearAll: only a null XML store changes it from 0.
        int retValue = 0;
        try {
            SharedPreferences preferences
                = i_context.getSharedPreferences( i_context.getPackageName(),
                                                  Activity.MODE_PRIVATE );
            if( null != preferences ){
                // Encryption and encoding run separately for each store, so both end up holding an
                // entry under the same key.
                final byte[] encrypted =
                    AesCipher.encrypt( i_value.getBytes(), i_pw.getBytes() );
                final String encoded = (new ByteEncoder()).encode( encrypted );

                final SharedPreferences.Editor editor = preferences.edit();
                if( null != editor ){
                    editor.putString( i_key, encoded );
                    editor.commit();
                }
            }
        }
        catch( final Exception err ){}

        // Writing the same entry to the XML store keeps it readable there when getDecrypted falls
        // back.
        try {
            SharedPreferences preferences
                = XmlSharedPreferences.open(
                    i_context.getPackageName(),
                    Activity.MODE_PRIVATE,
                    i_context );
            if( null == preferences ){
                retValue = -18;
            } else {
                final byte[] encrypted =
                    AesCipher.encrypt( i_value.getBytes(), i_pw.getBytes() );
                final String encoded = (new ByteEncoder()).encode( encrypted );

                final SharedPreferences.Editor editor = preferences.edit();
                editor.putString( i_key, encoded );
                editor.commit();
            }
        }
        catch( final Exception err ){}
        
        return( retValue );

    }
    
    /** 
     * Get and decrypt the specified key/value
     * 
     * @param i_context Context
     * @param i_key Key
     * @param i_pw Decryption password
     * 
     * @return Decrypted data
     */
    public final static String getDecrypted(
        final Context i_context,
        final String i_key,
        final String i_pw )
    {
        // Stays the empty string when neither store yields a value that decodes and decrypts.
        String decrypted = "";
        // Set when the platform store is null, has no entry for the key, or throws; any of these
        // routes the read to the XML store.
        boolean decodeMounth = false;
        try {
            SharedPreferences preferences
                = i_context.getSharedPreferences(
                    i_context.getPackageName(),
                    Activity.MODE_PRIVATE );
            if( null != preferences ){
                final String encoded = preferences.getString( i_key, "" );
                // An empty entry still runs through decoding and decryption below; this flag alone
                // decides the fallback, and a later exception sets it again.
                if( encoded.equals( "" ) ){
                    decodeMounth = true;
                }

                Base64Decoder base64Decoder = new Base64Decoder();
                byte[] encoded_bytes = base64Decoder.decode( encoded );
                byte[] decrypted_bytes =
                    AesCipher.decrypt( encoded_bytes, i_pw.getBytes() );
                // Even when this succeeds, a set flag still sends the read to the XML store, whose
                // result overwrites decrypted if it succeeds.
                decrypted = new String( decrypted_bytes, "UTF-8" );
            } else {
                decodeMounth = true;
            }
        }
        catch( final Exception err ){
            // Any exception from reading, decoding or decrypting sends the read to the XML store.
            decodeMounth = true;
        }

        // Fall back to the XML file store when the value was missing or unreadable.
        if( decodeMounth ){
            try {
                SharedPreferences preferences
                    = XmlSharedPreferences.open(
                        i_context.getPackageName(),
                        Activity.MODE_PRIVATE,
                        i_context );
                // A missing key here gives an empty encoded string; if decoding or decryption then
                // throws, decrypted keeps whatever value it already had.
                if( null != preferences ){
                    final String encoded
                        = preferences.getString( i_key, "" );
                    Base64Decoder base64Decoder = new Base64Decoder();
                    byte[] encoded_bytes = base64Decoder.decode( encoded );
                    byte[] decrypted_bytes =
                        AesCipher.decrypt( encoded_bytes, i_pw.getBytes() );
                    decrypted = new String( decrypted_bytes, "UTF-8" );
                }
            }
            catch( final Exception err ){}
        }
        
        return( decrypted );
    }
}
