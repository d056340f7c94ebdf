/*
 * Builds and holds, in static fields, the common query string and the hashed device identifier
 * pairs that HttpRequest adds to every request. initQuery must run first. It fills a template with
 * language, operator code, service id, time zone and version code, and sets the he= and hs= pairs
 * from CRC32 hashes of the device id and subscriber id. Until then the getters return empty
 * strings, and after a failure they return placeholders. Helpers cover query encoding, clearing
 * the WebView cache on a version change, network checks and locale substitution in URLs.
 */
package com.norratro.utils.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.webkit.WebView;

import com.norratro.config.RegionConfig;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.zip.CRC32;

/**
 * Indicating the processing in the request query.
 *
 */
public final class RequestQuery {
	private static String query = "";
	private static String imei = "";
	private static String imsi = "";
	public static String getImei() { return imei; }
	public static String getImsi() { return imsi; }
	/**
	 * Package version code recorded by initQuery; it stays 0 until then.
	 */
	static private int mVersionCode = 0;
	
	/**
	 * Get the query string.
	 * @return Query string.
	 */
	public static String getQuery() 
	{ 
		return query; 
	}
	
	static 
	public String encodeQueryString(String queryStr) {
		try {
			String newQuery = "";
			String[] array = queryStr.split("&");
			for (int i = 0; i < array.length; i++) {
				if (i != 0) {
					newQuery += "&";
				}
				String[] keyValue = array[i].split("=");
				if (keyValue.length > 1) {
					newQuery += URLEncoder.encode(keyValue[0], "UTF-8");
					newQuery += "=";
					for (int j = 0; j < keyValue.length - 1; j++) {
						if (j != 0) {
							newQuery += URLEncoder.encode("=", "UTF-8");
						}
						newQuery += URLEncoder.encode(keyValue[j + 1], "UTF-8");
					}
				}
			}
			return newQuery;
		} catch(Exception e) {
		}
		return queryStr;
	}
	
	/**
	 * Initialize query string.
	 * @param context Android context.
	 */
	static public void initQuery(Context context) {

		try {
			final String HNI_CONTEXT_INFO = "lang=%LANG%&hni=%HNI%&serviceId=%SERVICEID%&zoneOffset=%ZONEOFFSET%";
			final String RV_CONTEXT_INFO = "&runtimeVersion=%RV%";
			final String SV_CONTEXT_INFO = "&storeVersion=%SV%";
			final String IMEI_CONTEXT_INFO = "he=%HASH_IMEI%";
			final String IMSI_CONTEXT_INFO = "hs=%HASH_IMSI%";
			int versionCode = 0;
			try {
				final PackageInfo pi = context.getPackageManager()
						.getPackageInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				versionCode = pi.versionCode;
			} catch (Exception e) {
				Logger.logError("makeDefaultQuery error:" + e.toString());
				// A failed package lookup leaves every version placeholder filled with 0.
				versionCode = 0;
			}

			final TelephonyManager telMan = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// create 
			String queryTemp = "";
			// The launcher form adds runtimeVersion and storeVersion, and other apps add
			// ticketAppVersion; all of them are filled with the same version code.
			if(!ServiceProvider.isNotLauncher(context))
			{
				queryTemp += HNI_CONTEXT_INFO;
				queryTemp += RV_CONTEXT_INFO;
				queryTemp += SV_CONTEXT_INFO;
			} else {
				queryTemp += HNI_CONTEXT_INFO;
				queryTemp += "&ticketAppVersion=%TV%";
			}

			if( ServiceProvider.getInstance().getAddDefaultQuery().length() != 0 )
			{
				queryTemp += '&';
				queryTemp += ServiceProvider.getInstance().getAddDefaultQuery();
			}
			
			// imei starts as the eight-zero placeholder, and imsi reuses it when the subscriber id
			// equals the fifteen-zero string or cannot be read.
			imei = "00000000";
			String tmp = new String( "" );
			try {
				String imsitemp = DeviceIdUtil.getImsi(telMan);
				if( "000000000000000".equals( imsitemp ) )
				{
					imsi = imei;
				} else {
					imsi = crc32Hex(imsitemp);
				}
			} catch (Exception e) {
				imsi = imei;
			}
			// If hashing the device id fails, imei keeps the eight-zero placeholder.
			try {
				imei = crc32Hex(DeviceIdUtil.getDeviceId(context));
			} catch(Exception e) {
			}
			// The first six characters of the subscriber id fill %HNI%; a shorter id or a failed
			// read gives "000000".
			try {
				tmp = DeviceIdUtil.getImsi(telMan);;
				tmp = tmp.substring(0, 6);
			} catch(Exception e) {
				tmp = "000000";  
			}
		    // From here imei and imsi hold complete pairs such as "he=<hash>", which HttpRequest
		    // appends to URLs as they are.
		    imei = IMEI_CONTEXT_INFO.replaceAll("%HASH_IMEI%",imei);
		    imsi = IMSI_CONTEXT_INFO.replaceAll("%HASH_IMSI%",imsi);
		    
		    // Uses the first two characters of the locale string, falling back to "en" if reading
		    // it fails.
		    String locale = "en";
		    try {
		    	locale = context.getResources().getConfiguration().locale.toString().substring(0, 2);
		    } catch(Exception e) {
		    }
		    // The zone is formatted with pattern "z" and URL-encoded before substitution, so for
		    // example "GMT+09:00" becomes "GMT%2B09%3A00".
		    String timezone = (String)DateFormat.format("z", Calendar.getInstance(TimeZone.getDefault()));
		    Logger.logDebug( "timeoffset:"+timezone );
		    // set client info
		    query = "";
		    query += queryTemp.replaceAll("%LANG%", locale)
							.replaceAll("%RV%", Integer.toString(versionCode))
							.replaceAll("%SV%", Integer.toString(versionCode))
							.replaceAll("%TV%", Integer.toString(versionCode))
							.replaceAll("%HNI%", tmp)
							.replaceAll("%SERVICEID%", "" + ServiceProvider.getInstance().getServiceId())
							.replaceAll("%ZONEOFFSET%", URLEncoder.encode(timezone, "UTF-8"));
			Logger.logDebug("query:" + query);
			mVersionCode = versionCode;
			Logger.logDebug( "mVersionCode:" + mVersionCode );
		} catch (Exception e) {
			// Any failure leaves the query empty and both identifiers as bare eight-zero strings,
			// without the he= or hs= prefix.
			imei = "00000000";
			imsi = "00000000";
			query = "";
		}
	}

	/**
	 * Stores the package version code in an encrypted preference under the given key, and clears
	 * the WebView cache whenever the stored value differs. This happens on the first run and after
	 * each version change. All errors are ignored.
	 */
	static public void clearWebCache(Context context, String key) {
		try {
			String pakageName = context.getPackageName();
			PackageInfo pi = null;
			pi = context.getPackageManager().getPackageInfo(pakageName, PackageManager.GET_META_DATA);
			String versionCode = Integer.toString(pi.versionCode);
			String nowDate = PrefsStore.getDecrypted(context, "webcache_version", key);
			String msg = "save date:" + nowDate;
			msg = "now  date:" + versionCode;
			if( !versionCode.equals(nowDate) )
			{
				PrefsStore.putEncrypted(context, "webcache_version", versionCode, key);
				new WebView(context).clearCache(true);
			}
		}catch( Exception e ){
			String msg = "clearWebCache error e:" + e.toString();
		}
	}

	/**
	 * Whether the network is connected.
	 * @param connectivityManager Android connectivity manager.
	 * @return Whether the network is connected.
	 */
	public static boolean isNetworkConnected(ConnectivityManager connectivityManager) {
		// Returns false when there is no active network, when the manager is null, or on any
		// exception.
		boolean isConnect = false;
		try {
			// network connectivity check
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				isConnect = networkInfo.isConnected();
			}
		} catch(Exception e) {
			isConnect = false;
		}
		return isConnect;
	}

	/**
	 * Logic to calculate CRC32 and get its hexadecimal string with lower-case alphabets.
	 * @param text Data to be checksummed.
	 * @return CRC32 Data with its hexadecimal format in lower-case alphabets.
	 */
	private static String crc32Hex(final String text) {
		// Long.toHexString drops leading zeros, so the result can be shorter than eight
		// characters; the bytes come from the default charset.
		CRC32 crc32 = new CRC32();
		crc32.reset();
		crc32.update(text.getBytes());
		return Long.toHexString(crc32.getValue());
	}

	/**
	 * @return Version code in the packages.
	 */
	public static int getVersionCode()
	{
		return mVersionCode;
	}

	/**
	 * Whether the configured market at index 2 matches the original one.
	 * @return Whether the configured market at index 2 matches the original one.
	 */
	public static boolean checkKeyMatch()
	{
		return RegionConfig.getInstance().getMarket(2).equals(RegionConfig.getInstance().getOriginalMarket(2));
	}

	public static String replaceLocale(Context context, String anUrl)
	{
		// Runs only when the URL contains %locale%: a locale string that contains "ja" or "ko"
		// anywhere maps to that code, and anything else maps to "en". Every occurrence is
		// replaced.
		int idx = anUrl.indexOf("%locale%");
		if( idx != -1 )
		{
			String locale = context.getResources().getConfiguration().locale.toString();
			if (locale.indexOf("ja") != -1) 
			{
				anUrl = anUrl.replaceAll("%locale%", "ja");
			} else if (locale.indexOf("ko") != -1) {
				anUrl = anUrl.replaceAll("%locale%", "ko");
			} else {
				anUrl = anUrl.replaceAll("%locale%", "en");
			}
		}
		return anUrl;
	}

}
