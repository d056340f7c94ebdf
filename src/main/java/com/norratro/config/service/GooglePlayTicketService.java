/*
 * Implements the strategy for setService code 1. It shares the share-link and store name with
 * GooglePlayService but uses its own server paths under app/am, a gateway login page and a simpler
 * ticket post that sends either the session ID or the email, never both.
 */
package com.norratro.config.service;

import android.content.Context;
import android.content.Intent;

import com.norratro.config.RegionConfig;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.http.TicketStore;

/**
 * GooglePlayチケット用のサービス提供クラス
 */
public class GooglePlayTicketService extends ServiceBase {

	@Override
	public int getServiceId() {
		return 1;
	}

	@Override
	public final String getShareUrl(Context context, String appId) {
		return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
	}

	@Override
	public final String getTicketAddPostData(Intent intent, String ticketdata) {
		String postdata = "";
		TicketStore ticketStore = new TicketStore(ticketdata);
		// Both values are loaded before the choice is made; a non-empty session ID wins, the email
		// is used only when the session is empty, and both empty give an empty string. For
		// example, an empty session and email e give email=e.
		String sessionid = ticketStore.loadEncrypted("lsik", TicketStore.getKeyMaterial(), true);
		String emailData = ticketStore.loadEncrypted("email", "PLACEHOLDER_KEY_", true);
		if(sessionid.length() > 0) {
			postdata = "sessionId=" + sessionid;
		}else if(emailData.length() > 0) {
			postdata = "email=" + emailData;
		}
		return postdata;
	}

	@Override
	public String getFindMoreGameUrl(String cprogram, String ticketdata) {
		return "http://ap.publisher.example/st/am/install/";
	}

	@Override
	public String getC2dmSenderId() {
		return "c2dm@sender.example";
	}

	@Override
	public final boolean isJacket() {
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
	public final boolean isAPKOverspread() {
		return false;
	}

	@Override
	public final boolean isSingleFinish() {
		return false;
	}

	@Override
	public final String getMarketName() {
		return "Google Play";
	}

	@Override
	public String[] getOldCookieUrls() {
		return new String[]{RegionConfig.getInstance().getMarket(2) + "app/am/1.0.0/"};
	}

	@Override
	public final String getServerAddress() {
		return RegionConfig.getInstance().getMarket(2) + "app/am/1.0.1/";
	}

	@Override
	public final String getLoginUrl() {
		// Resolved through ServiceProvider, so it lands under this strategy's own server address
		// only while this strategy is the current one.
		return ServiceProvider.getInstance().getServerAddress() + "view/ticket/gateway.html";
	}

	@Override
	public final String getAccountUrl() {
		return ServiceProvider.getInstance().getServerAddress() + "view/ticket/accountTop.html";
	}

	@Override
	public String getTicketDataDirectory() {
		return "ticketloader";
	}

	@Override
	public String getFindMoreGamePackage() {
		return "com.norratro.gamecenteram com.norratro.gamecenteram.GGeeGamecenter";
	}

	@Override
	public String getScheme() {
		return "ggee-ticket";
	}

	@Override
	public final String getGameDataUpdateUrl() {
		return ServiceProvider.getInstance().getServerAddress() + "api/ticket/application.getUpdateInfo";
	}

	@Override
	public final boolean getIsCancelRPKDownload() {
		return false;
	}

	@Override
	public final boolean getIsFinishRPKSizeOver() {
		return false;
	}

	@Override
	public final boolean getIsRoTrial() {
		return false;
	}

	@Override
	public final boolean getIsApkUpdateCheck() {
		return false;
	}
}
