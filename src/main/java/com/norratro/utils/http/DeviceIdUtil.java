/*
 * Reads device identifiers through Android system services and derives one cached device ID.
 * getDeviceId prefers the IMEI, cut to 14 characters. Without an IMEI it falls back to the Wi-Fi
 * MAC and reconciles it with a copy kept encrypted in PrefsStore. The result and its source kind
 * are held in static fields, which getIdType reads. Each lookup catches exceptions and returns a
 * default ("", 0 or the fixed subscriber default) instead of throwing.
 */
package com.norratro.utils.http;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.norratro.utils.android.PrefsStore;

/**
 * 端末情報を取得するユーティリティークラスです。
 */
public final class DeviceIdUtil {

	/**
	 * IMEIを取得します。
	 *
	 * @return IMEI（先頭14文字まで）
	 */
	private static String getIMEI(TelephonyManager tm) {
		String ret = "";
		try {

			// Keeps at most the first 14 characters, so a 15-digit ID loses its last digit. A null
			// ID throws inside the try, and the method returns "".
			if (tm.getDeviceId().length() > 14) {
				ret = tm.getDeviceId().substring(0, 14);
			} else {
				ret =  tm.getDeviceId();
			}
		} catch (Exception e) {}
		return ret;
	}

	/**
	 * IMSIを取得します。
	 *
	 * @return IMSI
	 */
	public static String getImsi(TelephonyManager tm) {
		String ret = "000000000000000";
		try {
			// A null subscriber ID is replaced by the fixed default, so callers such as
			// AnalyticsTracker can call getBytes on the result without a null check.
			ret = tm.getSubscriberId();
			if (ret == null) {
				ret = "000000000000000";
			}
			String msg = "getIMSI:[" + ret + "]";
		} catch (Exception e) {}
		return ret;
	}

	/**
	 * WIFI MACを取得します。
	 *
	 * @return WIFI MAC
	 */
	private static String getWifiMac(Context context) {
		String ret = "";
		try {
			WifiManager manager =
				(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = manager.getConnectionInfo();
			// A missing manager or missing connection info throws and leaves "". A null MAC is
			// also turned into "".
			ret = wInfo.getMacAddress();
			if (ret == null) {
			   ret = "";
			}
		} catch (Exception e) {}
		return ret;
	}

	/**
	 * アカウント数を返します。
	 *
	 * @return アカウント数
	 */
	public static int getAccountCount(Context context) {
		int ret = 0;
		try {
			AccountManager accountManager = AccountManager.get(context);
			// Only accounts of type com.google are counted, and getAccount indexes into the same
			// list.
			Account account[] = accountManager.getAccountsByType("com.google");
			ret = account.length;
		} catch (Exception e) {}
		return ret;
	}

	/**
	 * アカウント名を返します。
	 *
	 * @return アカウント名
	 */
	public static String getAccount(Context context, int index) {
		String ret = "";
		try {
			AccountManager accountManager = AccountManager.get(context);
			Account account[] = accountManager.getAccountsByType("com.google");
			// Scans every account instead of indexing directly, so an out-of-range or negative
			// index yields "".
			for (int i = 0; i < account.length; i++) {
				if (i == index) {
					ret = account[i].name;
				}
			}
		} catch (Exception e) {}
		return ret;
	}

	/**
	 * デバイスIDを取得します。
	 * @param context コンテキスト
	 * @return デバイスID
	 */
	public static synchronized String getDeviceId(Context context) {
		// The ID is computed once and cached. An empty cached result is recomputed on the next
		// call, so a device that had no ID can get one later.
		if ((DEVICE_ID == null) || (DEVICE_ID.equals(""))) {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);;
			String imei = getIMEI(tm);
			if (imei.equals("")) {
				String macw = getWifiMac(context);
				String prefsMac = PrefsStore.getDecrypted(context,
						"PREF_MAC_ADDR",
						"XXXXXXXXXXXXXXXX");
				// The source is set to WIFIMAC before the branches. Only the final branch resets
				// it to NONE.
				DEVICE_ID_SOURCE = IdSourceType.WIFIMAC;
				// With a fresh MAC and nothing stored, the MAC is stored and used. With no MAC now
				// but one stored, the stored one is used. Equal values, including both empty, use
				// the current MAC. Differing non-empty values give "" with NONE. Colons are
				// removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
				if ((!macw.equals("")) && prefsMac.equals("")) {
					// 取得したMACを保持
					PrefsStore.putEncrypted(context,
							"PREF_MAC_ADDR",
							macw,
							"XXXXXXXXXXXXXXXX");

					DEVICE_ID = macw.replaceAll(":", "");
				}
				// 過去MACは取れたが、今回取れない場合はこれを利用する
				else if (macw.equals("") && (!prefsMac.equals(""))) {
					DEVICE_ID = prefsMac.replaceAll(":", "");
				}
				else if (macw.equals(prefsMac)) {
					DEVICE_ID = macw.replaceAll(":", "");
				}
				else {
					DEVICE_ID = "";
					DEVICE_ID_SOURCE = IdSourceType.NONE;
				}
			} else {
				DEVICE_ID = imei;
				DEVICE_ID_SOURCE = IdSourceType.IMEI;
			}
		}
		return DEVICE_ID;
	}

	/**
	 * デバイスIDの種別をあらわす文字列を返します。
	 * <p>
	 * 獲得元種別を示す文字列は、下記のいずれかになります。<br />
	 * <ul>
	 * <li>IMEI：</li>
	 * <li>MACW：</li>
	 * <li>不明：空文字</li>
	 * </ul>
	 * </p>
	 * @param context コンテキスト
	 * @return デバイスIDの種別をあらわす文字列
	 */
	public static synchronized String getIdType(Context context) {
		String ret = "";
		// Only a null ID triggers computation here. A cached "" is not retried, so the prefix
		// reflects the last computed source.
		if (DEVICE_ID == null) {
			getDeviceId(context);
		}
		switch(DEVICE_ID_SOURCE) {
		case IMEI:
			ret = "IMEI:";
			break;
		case WIFIMAC:
			ret = "MACW:";
			break;
		case NONE:
			ret = "";
			break;
		default:
			break;
		}
		return ret;
	}


	/** デバイス識別情報 */
	private static String DEVICE_ID = null;


	/** デバイス識別情報獲得元 */
	private static IdSourceType DEVICE_ID_SOURCE = IdSourceType.NONE;

}
