/*
 * Adjusts DefaultService for setService code 4, which selectRegion("korea") uses, by giving it its
 * own ID, share and install links, sender ID, billing flags and server address.
 */
package com.norratro.config.service;

import android.content.Context;

import com.norratro.config.RegionConfig;

/**
 * GameBox専用のサービス提供クラス
 */
public final class GameBoxService extends DefaultService {

	@Override
	public final int getServiceId() {
		return 4;
	}

	@Override
	public final String getShareUrl(Context context, String appId) {
		return "http://platform.example/gamebox/app/" + appId + "/";
	}

	@Override
	public final String getFindMoreGameUrl(String cprogram, String ticketdata) {
		return "http://ap.publisher.example/st/install/?mkt=3";
	}

	@Override
	public final String getC2dmSenderId() {
		return "notice@sender.example";
	}

	@Override
	public final boolean isBillingCoinCtn() {
		return true;
	}

	@Override
	public final boolean isAPKOverspread() {
		return true;
	}

	@Override
	public final String getServerAddress() {
		return RegionConfig.getInstance().getMarket(2) + "app/1.0.0/api";
	}
}
