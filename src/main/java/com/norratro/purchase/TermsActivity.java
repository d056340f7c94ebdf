/*
 * Terms-of-use screen. When the network is connected, it loads the terms page in a WebView with
 * serviceId from getPendingCode plus lang and hni as GET parameters. The page can call close()
 * through the "vividruntime" interface to finish the screen. Without a network, it stores a
 * network error code and shows dialog 1001.
 */
package com.norratro.purchase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.IdRes;
import com.galsanix.vividruntime.launcher.LayoutIds;
import com.norratro.config.RegionConfig;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.DeviceIdUtil;
import com.norratro.utils.http.RequestQuery;
import com.norratro.utils.noProguardInterface;

/**
 * 利用規約を表示するActivity
 */
public class TermsActivity extends PurchaseActivityBase {

	/**
	 * 利用規約の位置を示すURL
	 */
	private static final String termsUrl = RegionConfig.getInstance()
			.getStore(2) + "game/1.0.0/view/coin/redirectToTos.html";

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		setContentView(LayoutIds.terms);
		final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// ネットワーク回り
		if (RequestQuery.isNetworkConnected(connectivityManager)) {

			final WebView webViewTerms = (WebView) findViewById(IdRes.termsWebView);
			webViewTerms.getSettings().setJavaScriptEnabled(true);
			// JavaScript must be enabled for the page to call JsObj.close().
			webViewTerms.addJavascriptInterface(new JsObj(this), "vividruntime");
			webViewTerms.setWebViewClient(new TermsWebViewClient(this, (byte) 0));
			webViewTerms
					.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);

			// ロケール

			final String locale = getResources().getConfiguration().locale
					.toString().substring(0, 2);

			// HNI
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			final String imsi = DeviceIdUtil.getImsi(telephonyManager);
			final String mno = imsi.substring(
					0,
					6);

			String urlString = termsUrl;

			// Example: pending code 3 and locale "en_US" give
			// "...redirectToTos.html?serviceId=3&lang=en&hni=" followed by the first six IMSI
			// characters. If setPendingCode was never called, the value is serviceId=-1.
			String requestQuery = ("serviceId=" + getPendingCode());
			requestQuery += ("&lang=" + locale);
			requestQuery += ("&hni=" + mno);
			urlString += ("?" + requestQuery);

			Logger.logDebug("url="+urlString);

			webViewTerms.loadUrl(urlString);

		} else {
			// The code is stored before showDialog because onCreateDialog reads it. Dialog 1001
			// closes through DialogButtonClickListener.
			ErrorCodes.setErrorCode(ErrorCodes.fromExtraError(ExtraError.NETWORK_CONNECTION));
			showDialog(1001);
		}

	}

	/**
	 * 利用規約ページのJavaScriptから呼ばれるオブジェクト
	 */
	static class JsObj implements noProguardInterface {
		final TermsActivity activity;

		JsObj(final TermsActivity activity) {
			this.activity = activity;
		}

		/**
		 * 利用規約ページの閉じるボタンで呼ばれる
		 */
		@JavascriptInterface
		public void close() {
			Logger.logDebug("JsObj:close()");
			// Finishes without setResult, so the activity that called openTerms receives
			// RESULT_CANCELED (0).
			activity.finish();
		}
	}
}
