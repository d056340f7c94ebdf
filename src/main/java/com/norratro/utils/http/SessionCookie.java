/*
 * Moves a session-key cookie between WebView's CookieManager and an encrypted preference entry
 * kept through PrefsStore. A key is one "name=value" segment of a cookie string that contains the
 * fixed session-key name, with all spaces removed. getUrlCookie extracts it, writeSessionCookie
 * and copyKey write it back with "; Secure" appended, and the shared-storage methods save or
 * restore it. Writes call CookieSyncManager.getInstance().sync(), which throws unless the sync
 * manager exists, so ensureCookieSyncManager must run first.
 */
package com.norratro.utils.http;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;

public class SessionCookie {
	/**
	 * With keyonly the result is only the session-key segment, otherwise the whole cookie string
	 * for url, and a null cookie becomes "". When isShared is set and that result lacks the
	 * session-key name, the stored key is written as a cookie for url and the lookup repeats once
	 * with isShared false, so the recursion is at most one level deep.
	 */
	public static String getSessionKey(Context context, String url, boolean keyonly, boolean isShared) {
		String retStr = "";
		Logger.logDebug("getKey url:" + url + " keyonly:" + keyonly + " isShared:" + isShared);
		try {
			if (keyonly) {
				retStr = getUrlCookie(url);
			} else {
				retStr = CookieManager.getInstance().getCookie(url);
			}
			if (retStr == null) {
				retStr = "";
			}
			if (isShared && retStr.indexOf("ryoma_app_store_session_key") == -1) {
				String key_value = PrefsStore.getDecrypted(context, "local_lsik", "nvme0oda4tyu3gjs");
				if (key_value.length() != 0) {
					writeSessionCookie(url, key_value);
				}
				retStr = getSessionKey(context, url, keyonly, false);
				String retryMessage = "get retry ret:" + retStr;
			}
		} catch(Exception e2) {
			Logger.logError("============= getKey error :" + e2.toString());
		}
		return retStr;
	}
	/**
	 * Splits the cookie for url on ";" and returns the last segment containing the session-key
	 * name with spaces removed, e.g. "a=1; k=xyz" yields "k=xyz" when k is that name; returns ""
	 * when nothing matches or the lookup fails.
	 */
	private static String getUrlCookie(String url) {
		String key = "";
		String tmp = "";
		try {
			tmp = CookieManager.getInstance().getCookie(url);
			if (tmp == null) {
				tmp = "";
			}
		} catch(Exception e2) {
			Logger.logError("getUrlCookie error :" + e2.toString());	
			return key;
		}
		
		try {
			String[] _data = tmp.split(";");
			for (String data : _data) {
				if (data.indexOf("ryoma_app_store_session_key") != -1) {
					key = data.replaceAll(" ", "");
				}
			}
		} catch(Exception e) {
			Logger.logError("url cookie error e:" + e.toString());	
		}
		return key;
	}
	// コピーした文字列（キー）を返す
	public static String copyKey(String to, String from) {
		// Copies each session-key segment of the from cookie onto to, skipping one already equal
		// to to's current key; fk ends as the last matching segment, or "" if the from cookie has
		// none.
		String fk = "";
		try {
			CookieManager cookie = CookieManager.getInstance();
			String fromCookie = cookie.getCookie(from);
			if (fromCookie == null) {
				return fk;
			}
			String toKey = getUrlCookie(to);
			String[] _data = fromCookie.split(";");
			for (String data : _data) {
				if (data.indexOf("ryoma_app_store_session_key") != -1) {
					fk = data.replaceAll(" ", "");
					if (fk.equals(toKey)) {
						Logger.logDebug("session str: ok return");
						continue;
					}
					String setStr = fk + "; Secure";
					Logger.logDebug("*** set cookie");
					cookie.setCookie(to, setStr);
					CookieSyncManager.getInstance().sync();
				}
			}
		} catch (Exception e) {
			Logger.logError("copyKey error e:" + e.toString());
		}
		return fk;
	}
	/**
	 * CookieSyncManager.getInstance throws IllegalStateException until createInstance has been
	 * called, so the catch creates the instance only on first use.
	 */
	public static void ensureCookieSyncManager(Context context) {
		try {
			CookieSyncManager.getInstance();
		} catch (Exception e) {
			Logger.logDebug("CookieSyncManager.createInstance");
			CookieSyncManager.createInstance(context);
		}
	}
	/**
	 * Saves the first session-key segment of value, with spaces removed, in the encrypted
	 * preference entry; if no segment matches, the stored key is left untouched.
	 */
	public static void setSharedKey(Context context, String value) {
		String logMessage = "setSharedKey value:" + value;
		try {
			String tmp = "";
			String[] _data = value.split(";");
			for (String data : _data) {
				if (data.indexOf("ryoma_app_store_session_key") != -1) {
					tmp = data.replaceAll(" ", "");
					break;
				}
			}
			if (tmp.length() > 0) {
				PrefsStore.putEncrypted(context, "local_lsik", tmp, "nvme0oda4tyu3gjs");
			}
		} catch(Exception e) {
			Logger.logError("setSharedKey error:" + e.toString());	
		}	
	}
	/**
	 * Copies the key from url's current cookie into the encrypted preference entry when the cookie
	 * has one and it differs from what is stored; the cookie itself is not changed.
	 */
	public static void setCookieFromShared(Context context, String url) {
		try {
			Logger.logDebug("setCookieFormShared");
			String urlKey = getUrlCookie(url);
			String sharedKey = PrefsStore.getDecrypted(context, "local_lsik", "nvme0oda4tyu3gjs");
			if (urlKey != null && urlKey.length() != 0) {
				if (urlKey.equals(sharedKey)) {
				} else {
					Logger.logDebug("copy shared data");
					PrefsStore.putEncrypted(context, "local_lsik", urlKey, "nvme0oda4tyu3gjs");
				}
			}
		} catch(Exception e2) {
			Logger.logError("setCookieFormShared error :" + e2.toString());	
		}
	}
	/**
	 * Writes value only when it contains the session-key name. With spaces removed it is compared
	 * to url's current key and set with "; Secure" only if it differs, which avoids a redundant
	 * set and sync.
	 */
	public static void writeSessionCookie(String url, String value){
		try {
			CookieManager cookie = CookieManager.getInstance();
			if (value != null && value.length() != 0) {
				String urlKey = getUrlCookie(url);
				if (value.indexOf("ryoma_app_store_session_key") == -1) {
					// セッションキーなし
				} else {
					String fk = value.replaceAll(" ", "");
					if (fk.equals(urlKey)) {
						Logger.logDebug("session str: ok return");
					} else {
						String setStr = fk + "; Secure";
						Logger.logDebug("*** set cookie");
						cookie.setCookie(url, setStr);
						CookieSyncManager.getInstance().sync();
					}
				}
				
			}
		} catch (Exception e) {
			Logger.logError("copyKey error e:" + e.toString());
		}
	}
}
