package com.norratro.purchase;

import com.norratro.sns.JacketView$JI;
import com.norratro.utils.android.Logger;
import com.norratro.utils.noProguardInterface;

/**
 * JavaScriptから操作できるSocialCoinPurchase用インターフェイスクラス
 */
public class SocialPurchaseWebView$SocialPurchaseJI extends JacketView$JI implements noProguardInterface {

	final SocialPurchaseWebView webView;

	public SocialPurchaseWebView$SocialPurchaseJI(SocialPurchaseWebView view) {
		super(view);
		webView = view;
	}

	/**
	 * 課金開始
	 */
	public void purchaseStart(int id) {
		Logger.logDebug("SocialPurchaseJI purchaseStart() coinId:" + id);
		webView.handler.sendMessage(webView.handler.obtainMessage(
				458754, id,
				-1));
	}

	/**
	 * Activityを通じ、PurchaseViewを閉じる
	 */
	@SuppressWarnings("unused")
	public void closePurchaseView(String response) {
		Logger.logDebug("SocialPurchaseJI closePurchaseView() url:"
				+ response);
		webView.handler.sendMessage(webView.handler.obtainMessage(
				458755, response));
	}

	/**
	 * Activityを通じ、webからPurchaseViewを閉じる
	 */
	@SuppressWarnings("unused")
	public void close() {
		Logger.logDebug("SocialPurchaseJI close()");
		webView.handler.sendMessage(webView.handler
				.obtainMessage(458756));
	}
}
