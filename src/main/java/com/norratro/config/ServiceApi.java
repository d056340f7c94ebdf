/*
 * Supplies each service's settings to the runtime: its id, hosts and URLs, old cookie URLs, a
 * sender id and feature switches such as jacket, PayPal and the foreground service.
 */
package com.norratro.config;

import android.content.Context;
import android.content.Intent;

/**
 * サービスごとの設定値を提供するインターフェース
 */
public interface ServiceApi {
	int getServiceId();
	/**
	 * Builds the share URL for one game from its app id.
	 */
	String getShareUrl(Context context, String appId);
	String getTicketAddPostData(Intent intent, String ticketdata);
	String getFindMoreGameUrl(String cprogram, String ticketdata);
	String getMarketSearchBase();
	String getC2dmSenderId();
	boolean isJacket();
	boolean isPaypal();
	boolean isBillingCoinCtn();
	boolean isAPKOverspread();
	boolean isSingleFinish();
	String getMarketName();
	String[] getOldCookieUrls();
	String getAddDefaultQuery();
	String getServerAddress();
	String getLoginUrl();
	String getAccountUrl();
	String getTicketDataDirectory();
	String getFindMoreGamePackage();
	String getScheme();
	boolean getEnableForegroundService();
	String getGameDataUpdateUrl();
	boolean getIsCancelRPKDownload();
	boolean getIsFinishRPKSizeOver();
	boolean getIsRoTrial();
	boolean getIsApkUpdateCheck();
}
