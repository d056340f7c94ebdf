/*
 * Keeps encrypted text files in a directory on external storage. The constructor picks and creates
 * that directory, appending the first dot-separated part of the region's market name when
 * RequestQuery.checkKeyMatch() is false. saveEncrypted encrypts with AesCipher, encodes with
 * ByteEncoder and writes UTF-8. loadEncrypted reverses this with Base64Decoder and AesCipher, and
 * can retry from the fallback directory.
 */
package com.norratro.utils.http;

import android.os.Environment;

import com.norratro.config.RegionConfig;
import com.norratro.utils.AesCipher;
import com.norratro.utils.Base64Decoder;
import com.norratro.utils.ByteEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ダウンロード済みチケットを管理するためのクラスです。<br>
 * 暗号化してストレージに保管します。
 */
public final class TicketStore {
	/** データの保存先ディレクトリ */
	public String mDataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/RuntimeApps/ticketdata";

	/** 代替の読み込み元ディレクトリ */
	public String mFallbackDir = "/";

	/** ディレクトリ名 */
	public final String mDirName = "ticketdata";

	/** 暗号鍵を組み立てて返します。 */
	public static String getKeyMaterial() {
		String key = "";
		key += "XXXX";
		key += "XXXX";
		key += "XXXX";
		key += "XXXX";
		return key;
	}

	/**
	 * コンストラクタです。
	 * @param backup 代替ストアディレクトリ名文字列
	 */
	public TicketStore(final String backup) {
		// Replaces the default "/". loadEncrypted reads from this directory only when asked to
		// check the backup.
		mFallbackDir = backup;

		try {
			if (!RequestQuery.checkKeyMatch()) {
				String market = RegionConfig.getInstance().getMarket(0);
				// Splits on a literal dot. A market of "abc.def" appends "_abc", unless "abc"
				// already appears somewhere in the path.
				String[] parts = market.split("\\.");
				String msg = "parts:" + parts.length;
				if ((parts.length > 0)
						&& (mDataDir.indexOf(parts[0]) == -1)) {
					mDataDir = mDataDir + "_" + parts[0];
				}
			}
		} catch (Exception e) {
		}

		String msg = "mDataDir:" + mDataDir;

		// mkdirs also creates any missing parents. If creation fails, this shows up later only as
		// an exception that the save or load swallows.
		if (!new File(mDataDir).isDirectory()) {
			new File(mDataDir).mkdirs();
		}
	}


	/**
	 * データを暗号化して保存します。
	 * @param fileName 保存ファイル名
	 * @param data データ
	 * @param key 暗号化キー
	 * @return 常に0
	 */
	public final int saveEncrypted(String fileName, String data, String key) {

		try {
			// key.getBytes() uses the platform default charset both here and in loadEncrypted, so
			// the same key string yields the same key bytes on both sides.
			byte [] ret = AesCipher.encrypt(data.getBytes(), key.getBytes());
			ByteEncoder be = new ByteEncoder();
			String result = be.encode(ret);
			File file = new File(mDataDir, fileName);
			OutputStream o = new FileOutputStream(file);
			o.write(result.getBytes("UTF-8"));
			o.close();
		} catch (Exception e) {
		}
		// Any exception above is swallowed, so this return value says nothing about whether the
		// write succeeded.
		return 0;
	}

    /**
     * 与えられたファイルを読み込み、復号して返します
     * @param fileName 読み込むファイル名
     * @param key 使用する暗号鍵
     * @param checkBackup 指定されたディレクトリから読み出せなかった場合、
     *                   代替ディレクトリからの読み出しを行うか否かの真偽値。
     * @return String 読みだせなかった場合は空文字が返されます
     */
    public final String loadEncrypted(String fileName, String key, boolean checkBackup) {
        String ret = "";
        try {
            File file = new File(mDataDir, fileName);
            InputStream i = new FileInputStream(file);
            // A single read takes at most 4096 bytes. Any unfilled part of the buffer stays zero
            // and is included in the string decoded below.
            byte[] b = new byte[4096];
            i.read(b);
            i.close();
            Base64Decoder decoder = new Base64Decoder();
            byte[] data = decoder.decode(new String(b, "UTF-8"));
            ret = new String(AesCipher.decrypt(data, key.getBytes()), "UTF-8");
        } catch (Exception e) {
            // Any failure on the primary path, such as a missing file or a decode or decryption
            // error, leads here. With checkBackup the same steps run on mFallbackDir, and "" is
            // returned if that also fails.
            if (checkBackup) {
                try {
                    File file = new File(mFallbackDir, fileName);
                    InputStream i = new FileInputStream(file);
                    byte[] b = new byte[4096];
                    i.read(b);
                    i.close();
                    Base64Decoder decoder = new Base64Decoder();
                    byte[] data = decoder.decode(new String(b, "UTF-8"));
                    ret = new String(AesCipher.decrypt(data, key.getBytes()), "UTF-8");
                } catch (Exception ex) {
                    ret = "";
                }
            } else {
                ret = "";
            }
        }
        return ret;
    }
}
