/*
 * Holds one region-specific endpoint set and turns its host names into URL strings on request.
 * selectRegion swaps the endpoint set and, in the same step, the ServiceProvider strategy, so both
 * singletons stay matched; the constructor starts on the global set. Most getters wrap the host in
 * a scheme through buildUrl and return an empty string when anything throws, such as a null
 * endpoint set.
 */
package com.norratro.config;

import com.norratro.config.service.GPrefixEndpoints;
import com.norratro.config.service.KPrefixEndpoints;
import com.norratro.config.service.PlainEndpoints;
import com.norratro.utils.android.Logger;

/**
 * 国別設定を管理するクラス
 */
public final class RegionConfig {

	// シングルトンインスタンス
	private static RegionConfig instance = new RegionConfig();

	/**
	 * Replaced only by applyRegion; it holds the global set from construction on, because the
	 * eager singleton runs the constructor before any caller can read it.
	 */
	private GameViewContainer endpoints = null;

	private RegionConfig() {
		//デフォルトでglobalを設定する。
		applyRegion(2);
	}

	/**
	 * シングルトンインスタンス取得
	 * @return シングルトンインスタンス
	 */
	public static RegionConfig getInstance() {
		return instance;
	}

	/**
	 * プロトコルに合わせてURLの文字列を作成する
	 *
	 * @param protocol プロトコル(0:そのまま, 1:http, 2:https)
	 * @param port ポート
	 * @param url URL(プロトコルを除いたURL)
	 * @return 適切なURLの文字列
	 */
	private String buildUrl(int protocol, int port, String url) {
		switch (protocol) {
		case 0:
			break;
		case 1:
			url = "http://" + url + "/";
			break;
		case 2:
			url = "https://" + url + "/";
			break;
		default:
			url = "";
		}
		return url;

	}

	/**
	 * リージョンの設定
	 * @param serviceType リージョン(0:日本, 1:韓国, 2:グローバル)
	 */
	private void applyRegion(int serviceType) {
		// 選択したサービスに対応するURLを切り替える
		Logger.logDebug("set region:" + serviceType);
		switch (serviceType) {
		case 0:
			endpoints = new PlainEndpoints();
			break;
		case 1:
			endpoints = new KPrefixEndpoints();
			break;
		case 2:
			endpoints = new GPrefixEndpoints();
			break;
		default:
			endpoints = null;
			break;
		}
	}

	/**
	 * 旧マーケットのURL取得
	 *
	 * @return 旧マーケットのURL
	 */
	public final String getOldMarket(int protocol) {
		String url = "";
		try {
			// The old-market host is the same publisher host in all three endpoint sets, so this
			// URL does not change with the region.
			url = buildUrl(protocol, 4, endpoints.getApHost());
			Logger.logDebug("getOldMarket:" + url);
		} catch (Exception e) {
			url = "";
		}
		return url;
	}

	/**
	 * リージョンの設定
	 *
	 * @param region リージョン("japan" or "korea" or "global")
	 */
	public final void selectRegion(String region) {
		try {
			// Region names are matched exactly and case-sensitively; an unknown name changes
			// nothing, and a null name throws, which the catch only logs. Korea pairs with service
			// 4 and japan with service 0, so any ServiceProvider choice made earlier is
			// overwritten.
			if (region.equals("japan")) {
				applyRegion(0);
				ServiceProvider.getInstance().setService(0);
			} else if(region.equals("korea")) {
				applyRegion(1);
				ServiceProvider.getInstance().setService(4);
			} else if (region.equals("global")) {
				applyRegion(2);
				ServiceProvider.getInstance().setService(2);
			}
		} catch (Exception e) {
			Logger.logError("set");
		}
	}

	/**
	 * スーポートのメールアドレス取得
	 * @return スーポートのメールアドレス
	 */
	public final String getSupportEmailAddress() {
		// スーポートのメールアドレスを取得する。
		String url = endpoints.getSupportEmail();
		Logger.logDebug("getSupportEmailAddress:" + url);
		return url;
	}

	/**
	 * オリジナルマーケットのURL取得
	 *
	 * @return オリジナルのマーケットのURL (常にhttpsを選択する)
	 */
	public final String getOriginalMarket(int protocol) {
		String url = "";
		try {
			url = buildUrl(2, 4, endpoints.getMarketSearchHost());
			Logger.logDebug("getOriginalMarket:" + url);
		} catch (Exception e) {
			url = "";
		}
		return url;
	}

	/**
	 * 決済エラーのページ
	 * @return 決済エラーページ
	 */
	public final String getPaymentErrorUrl() {
		// 決済エラーページを取得する。
		String url = endpoints.getPaymentErrorUrl();
		Logger.logDebug("getPaymentErrorUrl:" + url);
		return url;
	}


	/**
	 * マーケットのURL取得
	 * @return マーケットのURL
	 */
	public final String getMarket(int protocol) {
		String url = "";
		try {
			url = buildUrl(protocol, 4, endpoints.getMarketHost());
			Logger.logDebug("getMarket:" + url);
		} catch (Exception e) {
			url = "";
		}
		return url;
	}

	/**
	 * ストアのURL取得
	 * @param protocol プロトコル
	 * @return ストアのURL
	 */
	public final String getStore(int protocol) {
		String url = "";
		try {
			url = buildUrl(protocol, 1, endpoints.getStoreHost());
			Logger.logDebug("getStore:" + url);
		} catch (Exception e) {
			url = "";
		}
		return url;
	}

	/**
	 * jacketのURL取得
	 *
	 * @return jacketのURL
	 */
	public final String getJacket(int protocol) {
		String url = "";
		try {
			url = buildUrl(protocol, 2, endpoints.getJacketHost());
			Logger.logDebug("getJacket:" + url);
		} catch (Exception e) {
			url = "";
		}
		return url;
	}

	/**
	 * ゲームWebのURL取得
	 *
	 * @return ゲームWebのURL
	 */
	public final String getGameWeb(int protocol) {
		String url = "";
		try {
			url = buildUrl(protocol, 0, endpoints.getGameWebHost());
			Logger.logDebug("getGameWeb:" + url);
		} catch (Exception e) {
			url = "";
		}
		return url;
	}

	/**
	 * APIのURL取得
	 *
	 * @return APIのURL
	 */
	public final String getSocial(int protocol) {
		String url = "";
		try {
			url = buildUrl(protocol, 3, endpoints.getApiHost());
			Logger.logDebug("getSocial:" + url);
		} catch (Exception e) {
			url = "";
		}
		return url;
	}

	/**
	 * ソーシャルゲームのURL取得
	 *
	 * @param protocol プロトコル
	 * @return ソーシャルゲーム
	 */
	public final String getSocialGame(int protocol) {
		String url = "";
		// Builds the URL inline with the same protocol rules as buildUrl, but without a try/catch,
		// so a failure in the host lookup reaches the caller instead of becoming an empty string.
		url = endpoints.getPfHost();

		// エンドポイント作成
		url =
				protocol == 0
						? url
						: protocol == 1
								? "http://" + url + "/"
								: protocol == 2
										? "https://" + url + "/"
										: "";
		Logger.logDebug("getSocialGame:" + url);
		return url;

	}

}
