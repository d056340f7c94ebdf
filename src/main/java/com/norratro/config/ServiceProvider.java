/*
 * Exposes the service operations through one singleton that forwards each call to a strategy
 * chosen by an integer code, with an app ID kept alongside for URL building. Each forwarded call
 * logs the result and, if the strategy throws or is null, logs the error and returns a neutral
 * value: an empty string, false, null for the cookie list, 0 for the ID and true for the
 * foreground-service flag. RegionConfig.selectRegion calls setService when the region changes, and
 * several strategies call back into this singleton to build URLs from the current server address.
 */
package com.norratro.config;

import android.content.Context;
import android.content.Intent;

import com.norratro.config.service.AmazonService;
import com.norratro.config.service.BaseGamecenterConfig;
import com.norratro.config.service.DefaultService;
import com.norratro.config.service.GameBoxService;
import com.norratro.config.service.GamehubGamecenterConfig;
import com.norratro.config.service.GooglePlayService;
import com.norratro.config.service.GooglePlayTicketService;
import com.norratro.config.service.KgGamecenterConfig;
import com.norratro.utils.android.Logger;

/**
 * サービスの設定を管理するクラス
 */
public final class ServiceProvider implements ServiceApi{

	/**
	 * Created eagerly, so the constructor's default strategy is in place before the first
	 * getInstance call.
	 */
	private static ServiceProvider instance = new ServiceProvider();	// シングルトンインスタンス

	/**
	 * Current strategy; null after setService with an unrecognised code, which makes every
	 * forwarded call fall back to its neutral value.
	 */
	private ServiceApi service = null;

	/**
	 * Starts empty; ApiUrls.getAppUrl appends it to the platform host, so it has to be set before
	 * that URL is built.
	 */
	private String appId = "";

	private ServiceProvider() {
		// デフォルトでGooglePlayServiceを設定する。
		setService(2);
	}

	public static boolean isNotLauncher(Context context) {
        try {
            // Returns false only when the context's package is exactly the fixed launcher package;
            // a null context throws inside the try and yields true.
            return !context.getPackageName().equals("com.galsanix.vividruntime.launcher");
        } catch (Exception e) {}
        return true;
	}

	/**
	 * シングルトンインスタンス取得
	 * @return シングルトンインスタンス
	 */
	public static ServiceProvider getInstance() {
		return instance;
	}

	/**
	 * サービスIDを取得
	 * @return サービスID
	 */
	@Override
	public final int getServiceId() {
		int ret = 0;
		try {
			// A null strategy also ends in 0 here, which matches DefaultService's own ID, so
			// callers cannot tell the two apart.
			ret = service.getServiceId();
			Logger.logDebug("getServiceId:" + ret);
		} catch (Exception e) {
			Logger.logError(e.toString());
			ret = 0;
		}
		return ret;
	}

	/**
	 * 「共有ボタン」用URL取得
	 * @param context コンテキスト
	 * @return 「共有ボタン」用URL
	 */
	@Override
	public final String getShareUrl(Context context, String appId) {
		String share = "";
		try {
			// The strategies differ in what they read: GooglePlayService, its subclass and
			// GooglePlayTicketService use the context's package name, while DefaultService and
			// GameBoxService build the link from appId.
			share = service.getShareUrl(context,appId);
			Logger.logDebug("getShareUrl:" + share);
		} catch (Exception e) {
			Logger.logError(e.toString());
			share = "";
		}
		return share;
	}

	/**
	 * チケット追加のpostデータ取得
	 * @return チケット追加のpostデータ
	 */
	@Override
	public final String getTicketAddPostData(Intent intent,String ticketdata) {
		String post = "";
		try {
			// DefaultService returns null without throwing, so null can come back from here
			// although the catch path gives an empty string.
			post = service.getTicketAddPostData(intent, ticketdata);
			// セッションIDやパスワードを含むため内容はログに出さない
			Logger.logDebug("getTicketAddPostData");
		} catch (Exception e) {
			Logger.logError(e.toString());
			post = "";
		}
		return post;
	}

	/**
	 * 「もっとゲームをさがす」で使用するURL取得
	 * @param cprogram cprogramパッケージ名
	 * @param ticketdata ticketdataファイル名
	 * @return url
	 */
	@Override
	public final String getFindMoreGameUrl(String cprogram, String ticketdata) {
		String url = "";
		try {
			url = service.getFindMoreGameUrl(cprogram, ticketdata);
			Logger.logDebug("getFindMoreGameUrl:" + url);
		} catch (Exception e) {
			Logger.logError(e.toString());
			url = "";
		}
		return url;
	}

	/**
	 * サービスごとの実装クラスの設定
	 * @param serviceType サービスごとに設定したクラス
	 */
	public final void setService(int serviceType) {
		// Codes 0 to 6 and 10 map to strategies; any other code leaves the field null rather than
		// keeping the previous strategy.
		Logger.logDebug("set service:" + serviceType);
		switch (serviceType) {
		case 0:
			service = new DefaultService();
			break;
		case 1:
			service = new GooglePlayTicketService();
			break;
		case 2:
			service = new GooglePlayService();
			break;
		case 3:
			service = new AmazonService();
			break;
		case 4:
			service = new GameBoxService();
			break;
		case 5:
			service = new GamehubGamecenterConfig();
			break;
		case 6:
			service = new BaseGamecenterConfig();
			break;
		case 10 :
			service = new KgGamecenterConfig();
			break;
		default:
			service = null;
			break;
		}
	}

	/**
	 * アプリID設定
	 * @param appId appId
	 */
	public final void setAppId(String appId) {
		// アプリIDをセットする
		Logger.logDebug("setAppid:" + appId);
		// Stored as given, including null, with no validation.
		this.appId = appId;
	}

	/**
	 * アプリID取得
	 * @return 設定されているアプリID
	 */
	public final String getAppId() {
		return appId;
	}

	/**
	 * マーケットの検索URL取得
	 *
	 * @return マーケットの検索URL
	 */
	@Override
	public final String getMarketSearchBase() {
		String url = "";
		try {
			url = service.getMarketSearchBase();
			Logger.logDebug("getMarketSearchBase:" + url);
		} catch (Exception e) {
			Logger.logError(e.toString());
			url = "";
		}
		return url;
	}

	/**
	 * c2dmセンダーID取得
	 * @return c2dmセンダーID
	 */
	@Override
	public final String getC2dmSenderId() {
		String senderid = "";
		try {
			// DefaultService and AmazonService return an empty sender ID, so an empty result is
			// also a normal value, not only a failure.
			senderid = service.getC2dmSenderId();
			Logger.logDebug("getC2dmSenderId:" + senderid);
		} catch (Exception e) {
			Logger.logError(e.toString());
			senderid = "";
		}
		return senderid;
	}

	/**
	 * jacket画面使用フラグ
	 * @return true:使用, false:未使用
	 */
	@Override
	public final boolean isJacket() {
		boolean jacket = false;
		try {
			jacket = service.isJacket();
			Logger.logDebug("isjacket:" + jacket);
		} catch (Exception e) {
			Logger.logError(e.toString());
			jacket = false;
		}
		return jacket;
	}

	/**
	 * PayPal使用フラグ
	 * @return true:使用, false:未使用
	 */
	@Override
	public final boolean isPaypal() {
		boolean paypal = false;
		try {
			paypal = service.isPaypal();
			Logger.logDebug("isPaypal:" + paypal);
		} catch (Exception e) {
			Logger.logError(e.toString());
			paypal = false;
		}
		return paypal;
	}

	/**
	 * コイン購入ボタンを表示するかどうか
	 *
	 * @return true:表示 false:非表示
	 */
	@Override
	public final boolean isBillingCoinCtn() {
		boolean ret = false;
		try {
			// Of DefaultService, GooglePlayService, GooglePlayTicketService and their subclasses,
			// only GameBoxService answers true; the others and the failure path give false.
			ret = service.isBillingCoinCtn();
			Logger.logDebug("isBillingCoinCtn:" + ret);
		} catch (Exception e) {
			Logger.logError(e.toString());
			ret = false;
		}
		return ret;
	}

	/**
	 * APK肥大化使用フラグ
	 * @return true:使用, false:未使用
	 */
	@Override
	public final boolean isAPKOverspread() {
		boolean apkoverspread = false;
		try {
			apkoverspread = service.isAPKOverspread();
			Logger.logDebug("isAPKOverspread:" + apkoverspread);
		} catch (Exception e) {
			Logger.logError(e.toString());
			apkoverspread = false;
		}
		return apkoverspread;
	}

	/**
	 * ゲームセンター終了フラグ
	 * @return true:即終了, false:即終了しない
	 */
	@Override
	public final boolean isSingleFinish() {
		boolean singleFinish = false;
		try {
			// Among the Google Play, ticket, default, Amazon and GameBox strategies, only
			// AmazonService returns true.
			singleFinish = service.isSingleFinish();
			Logger.logDebug("isSingleFinish:" + singleFinish);
		} catch (Exception e) {
			Logger.logError(e.toString());
			singleFinish = false;
		}
		return singleFinish;
	}

	/**
	 * マーケットの文字列取得
	 *
	 * @return マーケットの文字列
	 */
	@Override
	public final String getMarketName() {
		String marketname = "";
		try {
			marketname = service.getMarketName();
			Logger.logDebug("getMarketName:" + marketname);
		} catch (Exception e) {
			Logger.logError(e.toString());
			marketname = "";
		}
		return marketname;
	}

	/**
	 * チケット移行用のCookieのURL取得
	 *
	 * 移行時に削除する
	 *
	 * @return 移行時に消す古いCookie
	 */
	@Override
	public final String[] getOldCookieUrls() {
		String[] urls = null;
		try {
			urls = service.getOldCookieUrls();
			// Iterating throws when a strategy returns null, as DefaultService does; the catch
			// then logs that exception and null is returned, so callers must handle a null array.
			for(String url: urls) {
				Logger.logDebug("getOldCookieUrl:" + url);
			}
		} catch (Exception e) {
			Logger.logError(e.toString());
			urls = null;
		}
		return urls;
	}

	/**
	 * デフォルトで付加するクエリ文字列取得
	 * @return デフォルトで付加するクエリ文字列
	 */
	@Override
	public final String getAddDefaultQuery() {
		String defQuery = "";
		try {
			// GooglePlayService and AmazonService return ticket_type=am, while ServiceBase's
			// default is empty.
			defQuery = service.getAddDefaultQuery();
			Logger.logDebug("getAddDefaultQuery:" + defQuery);
		} catch (Exception e) {
			Logger.logError(e.toString());
			defQuery = "";
		}
		return defQuery;
	}

	/**
	 * チケットのURL取得
	 * @return チケットのURL
	 */
	@Override
	public final String getServerAddress() {
		String serverdress = "";
		try {
			serverdress = service.getServerAddress();
			Logger.logDebug("getServerAddress:" + serverdress);
		} catch (Exception e) {
			Logger.logError(e.toString());
			serverdress = "";
		}
		return serverdress;
	}

	/**
	 * ログイン画面のURL取得
	 * @return ログイン画面のURL
	 */
	@Override
	public final String getLoginUrl() {
		String loginUrl = "";
		try {
			loginUrl = service.getLoginUrl();
			Logger.logDebug("getLoginUrl:" + loginUrl);
		} catch (Exception e) {
			Logger.logError(e.toString());
			loginUrl = "";
		}
		return loginUrl;
	}

	/**
	 * アカウント画面のURL取得
	 * @return アカウント画面のURL
	 */
	@Override
	public final String getAccountUrl() {
		String acountUrl = "";
		try {
			// Both Play-based strategies append view/ticket/accountTop.html to the server address;
			// DefaultService and GameBoxService give an empty string.
			acountUrl = service.getAccountUrl();
			Logger.logDebug("getAccountUrl:" + acountUrl);
		} catch (Exception e) {
			Logger.logError(e.toString());
			acountUrl = "";
		}
		return acountUrl;
	}

	/**
	 * ゲーム開始用チケットデータディレクトリ名
	 * @return チケットデータディレクトリ名
	 */
	@Override
	public final String getTicketDataDirectory() {
		String dir = "";
		try {
			// Directory names differ per strategy, such as gg, ga or ticketloader, while
			// DefaultService logs an error and gives an empty name.
			dir = service.getTicketDataDirectory();
			Logger.logDebug("getTicketDataDirectory:" + dir);
		} catch (Exception e) {
			Logger.logError(e.toString());
			dir = "";
		}
		return dir;
	}

	/**
	 * 自分のゲームセンター判定用パッケージ
	 * @return 自分のゲームセンター判定用パッケージ
	 */
	@Override
	public final String getFindMoreGamePackage() {
		String packname = "";
		try {
			packname = service.getFindMoreGamePackage();
			Logger.logDebug("getFindMoreGamePackage:" + packname);
		} catch (Exception e) {
			Logger.logError(e.toString());
			packname = "";
		}
		return packname;
	}

	/**
	 * 自分のゲームセンターを起動するためのscheme
	 * @return scheme
	 */
	@Override
	public final String getScheme() {
		String scheme = "";
		try {
			// DefaultService and GameBoxService share the same scheme, since only DefaultService
			// defines it and the method is final there.
			scheme = service.getScheme();
			Logger.logDebug("getScheme:" + scheme);
		} catch (Exception e) {
			Logger.logError(e.toString());
			scheme = "";
		}
		return scheme;
	}

	@Override
	public final boolean getEnableForegroundService() {
		// Defaults to true, unlike the other flags, so a missing strategy keeps the foreground
		// service enabled; ServiceBase also returns true.
		boolean enableForegroundService = true;
		try {
			enableForegroundService = service.getEnableForegroundService();
			Logger.logDebug("getEnableForegroundService:" + enableForegroundService);
		} catch (Exception e) {
			Logger.logError(e.toString());
			enableForegroundService = true;
		}
		return enableForegroundService;
	}

	/**
	 * RPKダウンロード可能かどうかのチェックを行うURL取得
	 * @return RPKダウンロード可能かどうかのチェックを行うURL
	 */
	@Override
	public final String getGameDataUpdateUrl() {
		String url = "";
		try {
			// Play-based strategies append api/ticket/application.getUpdateInfo to the server
			// address, so the value follows both the region and the strategy.
			url = service.getGameDataUpdateUrl();
			Logger.logDebug("getGameDataUpdateUrl:" + url);
		} catch (Exception e) {
			Logger.logError(e.toString());
			url = "";
		}
		return url;
	}

	/**
	 * cancel ボタン --> ゲーム起動する？
	 * @return cancel ボタン --> ゲーム起動する
	 */
	@Override
	public final boolean getIsCancelRPKDownload() {
		boolean ret = false;
		try {
			// GooglePlayService and AmazonService return true; the ticket, default and GameBox
			// strategies return false.
			ret = service.getIsCancelRPKDownload();
			Logger.logDebug("getIsCancelRPKDownload:" + ret);
		} catch (Exception e) {
			Logger.logError(e.toString());
			ret = false;
		}
		return ret;
	}

	/**
	 * RPKサイズ超えの場合、ゲーム起動しない?
	 * @return RPKサイズ超えの場合の処理
	 */
	@Override
	public final boolean getIsFinishRPKSizeOver() {
		boolean ret = false;
		try {
			ret = service.getIsFinishRPKSizeOver();
			Logger.logDebug("getIsFinishRPKSizeOver:" + ret);
		} catch (Exception e) {
			Logger.logError(e.toString());
			ret = false;
		}
		return ret;
	}

	/**
	 * ROの試用機能の有効・無効
	 * @return ROの試用機能の有効・無効
	 */
	@Override
	public final boolean getIsRoTrial() {
		boolean ret = false;
		try {
			// True for GooglePlayService and AmazonService; false for the ticket, default and
			// GameBox strategies.
			ret = service.getIsRoTrial();
			Logger.logDebug("getIsRoTrial:" + ret);
		} catch (Exception e) {
			Logger.logError(e.toString());
			ret = false;
		}
		return ret;
	}

	/**
	 * APKのバージョンチェック機能の有効・無効
	 * @return APKのバージョンチェック機能の有効・無効
	 */
	@Override
	public final boolean getIsApkUpdateCheck() {
		boolean ret = false;
		try {
			ret = service.getIsApkUpdateCheck();
			Logger.logDebug("getIsApkUpdateCheck:" + ret);
		} catch (Exception e) {
			Logger.logError(e.toString());
			ret = false;
		}
		return ret;
	}
}
