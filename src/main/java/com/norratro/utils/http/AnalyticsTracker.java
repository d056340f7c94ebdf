/*
 * Reports page views to Google Analytics from static state. startTracker must run first: it
 * CRC32-hashes the subscriber ID from DeviceIdUtil.getImsi into uidHash and records appName, and
 * trackPage attaches both to each page it sends. flushTracker makes the closing calls on the same
 * tracker. Every call to the tracker sits inside a catch of Throwable, so a failing tracker call
 * is swallowed instead of reaching the caller.
 */
package com.norratro.utils.http;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.zip.CRC32;

/**
 * 分析用のトラッキングをおこなうためのヘルパークラスです。
 */
public final class AnalyticsTracker {

	/**
	 * Google Analyticsにページアクセスを送信します。
	 *
	 * @param page
	 *            トラッキングするページ名
	 */
	public static void trackPage(String page) {
		String msg = "TrackingUtil.track() " + page;

		// Builds the path as /appName/page. For example, appName "demo" and page "top" give
		// "/demo/top", and a null page gives "/demo/". Before startTracker runs, appName is "" and
		// not null, so the same page becomes "//top".
		String trackPage = "";
		// ページ名を/appname/pageの階層にする
		if (appName != null) {
			trackPage = "/" + appName;
		}
		if (page != null) {
			trackPage = trackPage + "/" + page;
		} else {
			trackPage = trackPage + "/";
		}

		try {
			GoogleAnalyticsTracker googleTracker = GoogleAnalyticsTracker.a();
			// Custom variable slots 1 and 2 carry the hashed ID and the login flag. Nothing in
			// this class sets loggedIn, so the value sent is "NO".
			googleTracker.setCustomVar(1, "UID", uidHash);
			googleTracker.setCustomVar(2, "LOGIN", loggedIn ? "YES" : "NO");
			googleTracker.a(trackPage);
		} catch (Throwable th) {
			th.toString();
		}
	}

	/**
	 * トラッカーを開始します。
	 */
	public static void startTracker(Context context, String AppName) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);;

		// The subscriber ID, or its fixed default when none is available, is hashed so that the
		// raw ID is not sent. The checksum is written as lowercase hex without leading zeros, so
		// 0x0a1b2c3d becomes "a1b2c3d".
		byte[] values = DeviceIdUtil.getImsi(tm).getBytes();
		CRC32 crc = new CRC32();
		crc.reset();
		crc.update(values);
		uidHash = Long.toHexString(crc.getValue());
		appName = AppName;

		try {
			GoogleAnalyticsTracker googleTracker = GoogleAnalyticsTracker.a();
			googleTracker.a("UA-XXXXXXXX-X", context);
			googleTracker.b();
		} catch (Throwable th) {
			th.toString();
		}
	}

	/**
	 * トラッカーを終了します。
	 */
	public static void flushTracker() {
		try {
			GoogleAnalyticsTracker googleTracker = GoogleAnalyticsTracker.a();
			googleTracker.b();
			googleTracker.d();
		} catch (Throwable th) {
			th.toString();
		}
	}


	/**
	 * ユーザーID 識別用UIDHash 文字列キー。
	 */
	private static String uidHash = "";


	/**
	 * ログイン有無。
	 */
	private static boolean loggedIn = false;


	/**
	 * アプリ名。
	 */
	private static String appName = "";
}
