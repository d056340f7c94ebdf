/*
 * Reuses the GooglePlayService behaviour, including ticket post data, server address and login
 * URLs, and replaces the service ID, store links, market name and the ticket directory, scheme and
 * package values with its own.
 */
package com.norratro.config.service;

import android.content.Context;

/**
 * アマゾンストア用のサービス提供クラス
 */
public final class AmazonService extends GooglePlayService { // amazonはGooglePlayをベースにする

	@Override
	public final int getServiceId() {
		return 3;
	}

	@Override
	public final String getShareUrl(Context context, String appId) {
		// Built from the calling app's package name; the appId argument does not enter the link.
		return "http://www.amazon.com/gp/mas/dl/android?p=" + context.getPackageName();
	}

	@Override
	public final String getFindMoreGameUrl(String cprogram, String ticketdata) {
		return "http://www.amazon.com/gp/mas/dl/android?p=" + cprogram + "&showAll=1";
	}

	@Override
	public final String getMarketSearchBase() {
		return "http://www.amazon.com/gp/mas/dl/android?p=";
	}

	@Override
	public final String getC2dmSenderId() {
		return "";
	}

	@Override
	public final boolean isSingleFinish() {
		return true;
	}

	@Override
	public final String getMarketName() {
		return "Amazon Appstore";
	}

	@Override
	public final String getTicketDataDirectory() {
		return "ga";
	}

	@Override
	public final String getFindMoreGamePackage() {
		// Two space-separated names, the second extending the first with a class name.
		return "com.norratro.gamecenteramazon com.norratro.gamecenteramazon.GGeeGamecenter";
	}

	@Override
	public final String getScheme() {
		return "ggee-ticket-ga";
	}
}
