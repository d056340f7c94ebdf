/*
 * Supplies the baseline strategy for setService code 0 and the parent of GameBoxService. Most
 * lookups log a not-supported error and return an empty string, false or null, which
 * ServiceProvider passes on unchanged because nothing throws. Methods left non-final are exactly
 * the ones GameBoxService replaces; the final ones fix the answer for every subclass.
 */
package com.norratro.config.service;

import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.Logger;

/**
 * デフォルトのサービス提供クラス
 */
public class DefaultService extends ServiceBase {

	@Override
	public int getServiceId() {
		return 0;
	}

	@Override
	public String getShareUrl(Context context, String appId) {
		String share = "http://publisher.example/app/" + appId + "/";
		//アプリに紐づいたurl取得
		return share;
	}

	@Override
	public final String getTicketAddPostData(Intent intent, String ticketdata) {
		Logger.logError("******************* not support *****************");
		// Returns null, not an empty string, so callers of ServiceProvider.getTicketAddPostData
		// see null under this strategy.
		return null;
	}

	@Override
	public String getFindMoreGameUrl(String cprogram, String ticketdata) {
		Logger.logError("******************* not support *****************");
		return "";
	}


	@Override
	public String getC2dmSenderId() {
		return "";
	}

	@Override
	public final boolean isJacket() {
		// Final and true, so GameBoxService also reports the jacket screen as used.
		return true;
	}

	@Override
	public final boolean isPaypal() {
		return false;
	}

	@Override
	public boolean isBillingCoinCtn() {
		return false;
	}

	@Override
	public boolean isAPKOverspread() {
		return false;
	}

	@Override
	public final boolean isSingleFinish() {
		return false;
	}

	@Override
	public final String getMarketName() {
		Logger.logError("******************* not support *****************");
		return "";
	}

	@Override
	public final String[] getOldCookieUrls() {
		Logger.logError("******************* not support *****************");
		// This null makes ServiceProvider.getOldCookieUrls throw inside its logging loop and
		// report an error before returning null.
		return null;
	}

	@Override
	public String getServerAddress() {
		Logger.logError("******************* not support *****************");
		return "";
	}

	@Override
	public final String getLoginUrl() {
		Logger.logError("******************* not support *****************");
		return "";
	}

	@Override
	public final String getAccountUrl() {
		Logger.logError("******************* not support *****************");
		return "";
	}

	@Override
	public final String getTicketDataDirectory() {
		Logger.logError("******************* not support *****************");
		return "";
	}

	@Override
	public final String getFindMoreGamePackage() {
		Logger.logError("******************* not support *****************");
		return "";
	}

	@Override
	public final String getScheme() {
		// Answered without an error log, and inherited by GameBoxService since it is final.
		return "gmogame";
	}

	@Override
	public final String getGameDataUpdateUrl() {
		Logger.logError("******************* not support *****************");
		return "";
	}

	@Override
	public final boolean getIsCancelRPKDownload() {
		Logger.logError("******************* not support *****************");
		return false;
	}

	@Override
	public final boolean getIsFinishRPKSizeOver() {
		Logger.logError("******************* not support *****************");
		return false;
	}

	@Override
	public final boolean getIsRoTrial() {
		Logger.logError("******************* not support *****************");
		return false;
	}

	@Override
	public final boolean getIsApkUpdateCheck() {
		Logger.logError("******************* not support *****************");
		return false;
	}
}
