/*
 * Implements the strategy for setService code 2, the ServiceProvider default, and serves as the
 * base for AmazonService. Most values are constants; server-side URLs are built from
 * RegionConfig's current market host, and login, account and update URLs go back through
 * ServiceProvider.getServerAddress, so they follow whichever strategy is current there.
 * getTicketAddPostData assembles an &-joined key=value string from stored ticket values and, when
 * opened by a view intent, from its URI.
 */
package com.norratro.config.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norratro.config.RegionConfig;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.http.TicketStore;

/**
 * グローバル用のサービス提供クラス
 * amazonなどgoogleplay以外のサービスもこれをベースに実装する
 */
public class GooglePlayService extends ServiceBase {

	@Override
	public int getServiceId() {
		return 2;
	}

	@Override
	public String getShareUrl(Context context, String appId) {
		return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
	}

	@Override
	public final String getTicketAddPostData(Intent intent, String ticketdata) {
		String postdata = "";
		TicketStore ticketStore = new TicketStore(ticketdata);
		// The session ID goes first when non-empty; each later field adds an & only if something
		// precedes it. A null from loadEncrypted would throw on length(), which ServiceProvider
		// turns into an empty string.
		String sessionid = ticketStore.loadEncrypted("lsik",
				TicketStore.getKeyMaterial(), true);
		if(sessionid.length() > 0) {
			postdata = "sessionId=" + sessionid;
		}

		// A view intent means the app was opened through a URI; its id and p query parameters are
		// URI-encoded and sent as email and password, e.g. ?id=abc&p=x y with no session gives
		// email=abc&password=x%20y.
		if(android.content.Intent.ACTION_VIEW.equals(intent.getAction())){
			//スキームから呼ばれた
			Uri data = intent.getData();
			String param = data.getQuery();
			if(param != null){
				String email = data.getQueryParameter("id");
				String password = data.getQueryParameter("p");
				if(email != null) {
					if(postdata.length() > 0) {
						postdata += "&";
					}
					postdata += "email=" + Uri.encode(email);
				}
				if(password != null) {
					if(postdata.length() > 0) {
						postdata += "&";
					}
					postdata += "password=" + Uri.encode(password);
				}
			}
		} else {
			// Without a view intent the stored email and member code are appended as loaded,
			// without URI encoding.
			String emailData = ticketStore.loadEncrypted("email",
					"PLACEHOLDER_KEY_", true);
			String memberCodeData = ticketStore.loadEncrypted("member_code", "PLACEHOLDER_KEY_", true);
			if(emailData.length() > 0) {
				if(postdata.length() > 0) {
					postdata += "&";
				}
				postdata += "email=" + emailData;
			}
			if(memberCodeData.length() > 0) {
				if(postdata.length() > 0) {
					postdata += "&";
				}
				postdata += "member_code=" + memberCodeData;
			}
		}
		return postdata;
	}

	@Override
	public String getFindMoreGameUrl(String cprogram, String ticketdata) {
		return  "http://platform.example/global/view/top/index.html";
	}

	@Override
	public String getC2dmSenderId() {
		return "c2dm-g@sender.example";
	}

	@Override
	public boolean isJacket() {
		return true;
	}

	@Override
	public boolean isPaypal() {
		return false;
	}

	@Override
	public final boolean isBillingCoinCtn() {
		return false;
	}

	@Override
	public final boolean isAPKOverspread() {
		return false;
	}

	@Override
	public boolean isSingleFinish() {
		return false;
	}

	@Override
	public String getMarketName() {
		return "Google Play";
	}

	@Override
	public final String[] getOldCookieUrls() {
		return new String[]{RegionConfig.getInstance().getOldMarket(2) + "app/gs/1.0.0/"};
	}

	@Override
	public String getAddDefaultQuery() {
		return "ticket_type=am";
	}

	@Override
	public final String getServerAddress() {
		return RegionConfig.getInstance().getMarket(2) + "app/gs/1.0.0/";
	}

	@Override
	public final String getLoginUrl() {
		return ServiceProvider.getInstance().getServerAddress() + "view/ticket/signIn.html";
	}

	@Override
	public final String getAccountUrl() {
		return ServiceProvider.getInstance().getServerAddress() + "view/ticket/accountTop.html";
	}

	@Override
	public String getTicketDataDirectory() {
		return "gg";
	}

	@Override
	public String getFindMoreGamePackage() {
		return "com.norratro.gamecenterglobal com.norratro.gamecenterglobal.GGeeGamecenter";
	}

	@Override
	public String getScheme() {
		return "ggee-ticket-gg";
	}

	@Override
	public final String getGameDataUpdateUrl() {
		return ServiceProvider.getInstance().getServerAddress() + "api/ticket/application.getUpdateInfo";
	}

	@Override
	public final boolean getIsCancelRPKDownload() {
		return true;
	}

	@Override
	public boolean getIsFinishRPKSizeOver() {
		return false;
	}

	@Override
	public final boolean getIsRoTrial() {
		return true;
	}

	@Override
	public boolean getIsApkUpdateCheck() {
		return false;
	}
}
