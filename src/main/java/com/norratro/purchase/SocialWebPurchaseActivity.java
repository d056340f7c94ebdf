/*
 * Web payment screen: a full-screen SocialPurchaseWebView with a centered progress bar. On create,
 * it reads paymentId and appId from the intent, copies the login session key into a store cookie,
 * and POSTs the common parameters plus serviceId=6 to the payment info page. startPurchase creates
 * a PurchaseHelper and starts in-app billing with coinId. The billing result arrives in
 * onActivityResult, which either posts the completion page or opens an error dialog.
 */
package com.norratro.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norratro.config.RegionConfig;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.DeviceIdUtil;
import com.norratro.utils.http.SessionCookie;

import org.apache.http.util.EncodingUtils;

/**
 * ウェブ決済用Activityクラス
 */
public class SocialWebPurchaseActivity extends PurchaseActivityBase {

	private String appId;

	private static final String coinCompleteUrl = RegionConfig.getInstance()
			.getStore(2)
			+ "game/1.0.0/view/coin/social/coinPurchaseComplete.html";

	private static final String paymentInfoUrl = RegionConfig.getInstance()
			.getStore(2)
			+ "game/1.0.0/view/coin/social/paymentInfoInput.html";

	private SocialPurchaseWebView purchaseWebView;

	/**
	 * Receives the messages the page's JavaScript sends, because onCreate passes it to
	 * purchaseWebView.set.
	 */
	private Handler purchaseHandler = new PurchaseWebHandler(this);

	int coinId;

	String paymentId;

	PurchaseHelper helper;

	/**
	 * 指定コインIDで課金処理を開始する
	 */
	static void startPurchase(SocialWebPurchaseActivity activity,
			String itemId, int coinId) {
		// coinId is stored on the activity first so onActivityResult can append it to the
		// completion request.
		activity.coinId = coinId;
		activity.helper = new PurchaseHelper(activity.getApplicationContext(),
				activity, null, null);
		activity.helper.startInAppBillingDirect(itemId, coinId, "8");
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent intent) {
		// Cancel (0) and code 1 only log. OK (-1) posts the completion page. Codes 101 and 202
		// show 1101, codes 106 and 108 show 1100, codes 203 and 205 show 1105, and 112 shows 1203.
		// Every other code, including unknown ones, shows 1205. The message can still be
		// overridden by whatever code ErrorCodes already holds.
		switch (resultCode) {
		case 0:
			Logger.logDebug("onActivityResult() resultCode:RESULT_CANCELED");

			break;

		case -1:
			Logger.logDebug("onActivityResult() resultCode:RESULT_OK");

			// 課金に成功した場合、WEBViewで「課金完了ページ」を表示
			String postData = buildPostData();
			// For coinId 5, the body ends with "&coinId=5".
			postData += ("&coinId=" + coinId);
			Logger.logDebug("loadCoinPurchaseComplete() postData:" + postData);
			final byte[] bytesArray = EncodingUtils.getBytes(postData, "BASE64");
			purchaseWebView.postUrl(coinCompleteUrl, bytesArray);
			break;

		case 102:
			Logger.logDebug("onActivityResult() resultCode:InAppBillingResultCode.RESULT_BILLING_UNAVAILABLE");
			showDialog(1205);
			break;
		case 105:
			Logger.logDebug("onActivityResult() resultCode:InAppBillingResultCode.RESULT_DEVELOPER_ERROR");
			showDialog(1205);
			break;
		case 104:
			showDialog(1205);
			Logger.logDebug("onActivityResult() resultCode:InAppBillingResultCode.RESULT_ERROR");
			break;
		case 103:
			Logger.logDebug("onActivityResult() resultCode:InAppBillingResultCode.RESULT_ITEM_UNAVAILABLE");
			showDialog(1205);
			break;
		case 101:
			Logger.logDebug("onActivityResult() resultCode:InAppBillingResultCode.RESULT_SERVICE_UNAVAILABLE");
			showDialog(1101);
			break;

		case 106:
			Logger.logDebug("onActivityResult() resultCode:InAppBillingResultCode.NETWORK_ERROR");
			showDialog(1100);
			break;

		case 111:
			Logger.logDebug("onActivityResult() resultCode:InAppBillingResultCode.INTERNAL_ERROR");
			showDialog(1205);
			break;

		case 114:
			Logger.logDebug("onActivityResult() resultCode:InAppBillingResultCode.INNER_BILLING_SERVICE_DISCONNECTED");
			showDialog(1205);
			break;

		case 113:
			Logger.logDebug("onActivityResult() resultCode:InAppBillingResultCode.MARKET_BILLING_SERVICE_DISCONNECTED");
			showDialog(1205);
			break;

		case 112:
			Logger.logDebug("onActivityResult() resultCode:InAppBillingResultCode.REQUEST_TIME_OUT");
			showDialog(1203);
			break;

		case 115:
			Logger.logDebug("onActivityResult() resultCode:InAppBillingResultCode.UNKNOWN_ERROR");
			showDialog(1205);
			break;

		case 107:
			Logger.logDebug("onActivityResult() resultCode:InAppBillingResultCode.VERIFY_ERROR");
			showDialog(1205);
			break;

		case 108:
			Logger.logDebug("onActivityResult() resultCode:InAppBillingResultCode.GGEE_WEB_API_HTTP_ERROR");
			showDialog(1100);
			break;

		case 109:
			Logger.logDebug("onActivityResult() resultCode:InAppBillingResultCode.GGEE_WEB_API_JSON_ERROR");
			showDialog(1205);
			break;

		case 1:
			Logger.logDebug("onActivityResult() resultCode:CommonActivityResultCode.FINISH_ALL");
			break;

		case 201:
			Logger.logDebug("onActivityResult() resultCode:SettlementResultCode.FAILED");
			showDialog(1205);
			break;

		case 202:
			Logger.logDebug("onActivityResult() resultCode:SettlementResultCode.NETWORK_NOT_CONNECTED");
			showDialog(1101);
			break;

		case 203:
			Logger.logDebug("onActivityResult() resultCode:SettlementResultCode.GGEE_WEB_API_HTTP_ERROR");
			showDialog(1105);
			break;

		case 204:
			Logger.logDebug("onActivityResult() resultCode:SettlementResultCode.GGEE_WEB_API_JSON_ERROR");
			showDialog(1205);
			break;

		case 205:
			Logger.logDebug("onActivityResult() resultCode:SettlementResultCode.GGEE_WEB_API_OTHER_ERROR");
			showDialog(1105);
			break;

		case 206:
			Logger.logDebug("onActivityResult() resultCode:SettlementResultCode.UNKNOWN_ERROR");
			showDialog(1205);
			break;

		default:
			Logger.logDebug("onActivityResult() resultCode:default");
			showDialog(1205);
			break;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug("onCreate()");

		// インテントからパラメータを抽出
		final Intent intent = getIntent();
		// A missing extra is null here and appears as the text null in the post data.
		paymentId = intent.getStringExtra("paymentId");
		appId = intent.getStringExtra("appId");

		Logger.logDebug("mPaymentId:" + paymentId + " appId:" + appId);

		// WebViewを生成
		final RelativeLayout rootLayout = new RelativeLayout(this);
		purchaseWebView = new SocialPurchaseWebView(this);

		rootLayout.addView(purchaseWebView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// ProgressBarを生成
		final ProgressBar progrssBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleLargeInverse);
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		rootLayout.addView(progrssBar, layoutParams);
		setContentView(rootLayout);

		// WebViewParamSet
		purchaseWebView.set(purchaseHandler, appId, "portrait",
				ServiceProvider.getInstance().getServerAddress(),
				progrssBar);

		// セッションキーのセットをする
		final String appstoreCookieUrl = RegionConfig.getInstance().getStore(2)
				+ "game/";
		// The header must contain '='. split("=")[1] keeps only the text between the first and
		// second '=', so "k=abc" gives "abc".
		final String cookieHeader = SessionCookie.getSessionKey(
				this.getApplicationContext(), ServiceProvider.getInstance()
						.getServerAddress(), true, true);
		Logger.logDebug("getSessionKey() loginSessionKey obtained");
		final String appstoreCookie = "ryoma_app_store_session_key="
				+ cookieHeader.split("=")[1];

		Logger.logDebug("getSessionKey() purchaseSessionKey set");

		// The cookie is written before the POST so the payment info request carries it.
		SessionCookie.writeSessionCookie(appstoreCookieUrl, appstoreCookie);

		// 初期パラメータセット
		String postData = buildPostData();

		// 決済サービスID
		postData += "&serviceId=6";

		Logger.logDebug("loadPaymentInfoInput() postData:" + postData);
		byte[] bytesArray = EncodingUtils.getBytes(postData, "BASE64");
		purchaseWebView.postUrl(paymentInfoUrl, bytesArray);
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.logDebug("onStart()");
	}

	/**
	 * Builds the form body shared by the info and completion pages. lang is the first two
	 * characters of the locale string, for example "en_US" gives "en", and hni is the first six
	 * characters of the IMSI. Both strings must be at least that long or substring throws. Values
	 * are appended without URL encoding.
	 */
	private String buildPostData() {
		// ロケール
		final String lang = getResources().getConfiguration().locale
				.toString().substring(0, 2);

		// HNI
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		final String imsi = DeviceIdUtil.getImsi(tm);
		final String hni = imsi.substring(
				0,
				6);

		String postData = ("lang=" + lang);
		postData += ("&hni=" + hni);
		postData += ("&appId=" + ServiceProvider
				.getInstance().getAppId());
		postData += ("&paymentId=" + paymentId);

		return postData;
	}
}
