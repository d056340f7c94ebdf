/*
 * WebView for the purchase form that turns JavaScript calls into Handler messages. After set, the
 * page sees SocialPurchaseJI as "vividruntime", and each of its methods sends a message with code
 * 458754, 458755 or 458756 to the handler given to set. Page navigation is handled by
 * PurchaseWebViewClient.
 */
package com.norratro.purchase;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.norratro.config.RegionConfig;
import com.norratro.sns.JacketView;
import com.norratro.utils.android.Logger;
import com.norratro.utils.noProguardInterface;

/**
 * ウェブ購入form用WebView
 */
public class SocialPurchaseWebView extends JacketView {

	/**
	 * ジャケットURL(1)
	 */
	static final String jacketUrl = RegionConfig.getInstance().getJacket(1);

	/**
	 * ジャケットURL(2)
	 */
	static final String jacketUrlAlt = RegionConfig.getInstance().getJacket(2);

	/**
	 * UIスレッドへのメッセージハンドラー
	 */
	Handler handler;

	/**
	 * 基底Viewクラスのコンストラクタ
	 */
	public SocialPurchaseWebView(Context context) {
		super(context);
	}

	/**
	 * WebView設定
	 */
	@Override
	public void set(Handler h, String ai, String lo, String an, ProgressBar pb) {
		super.set(h, ai, lo, an, pb);
		// Must be stored before any page calls the interface, because every SocialPurchaseJI
		// method uses webView.handler.
		handler = h;

		// Purchase用のWebViewClientをセット
		setWebViewClient(new PurchaseWebViewClient(this, getContext()));

		// Methods marked @JavascriptInterface are callable from page script as vividruntime.*. The
		// interface takes effect on the next page load, so set must run before the URL is loaded.
		addJavascriptInterface(new SocialPurchaseJI(this), "vividruntime");
	}

/**
 * JavaScriptから操作できるSocialCoinPurchase用インターフェイスクラス
 */
public static class SocialPurchaseJI extends JacketView.JI implements noProguardInterface {

	final SocialPurchaseWebView webView;

	public SocialPurchaseJI(SocialPurchaseWebView view) {
		super(view);
		webView = view;
	}

	/**
	 * 課金開始
	 */
	@JavascriptInterface
	public void purchaseStart(int id) {
		Logger.logDebug("SocialPurchaseJI purchaseStart() coinId:" + id);
		// arg1 carries the coin id and arg2 is -1. The Handler delivers the message on its own
		// looper thread, not on the JavaScript thread that called this.
		webView.handler.sendMessage(webView.handler.obtainMessage(
				458754, id,
				-1));
	}

	/**
	 * Activityを通じ、PurchaseViewを閉じる
	 */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void closePurchaseView(String response) {
		Logger.logDebug("SocialPurchaseJI closePurchaseView() url:"
				+ response);
		// The response string is passed as the message obj.
		webView.handler.sendMessage(webView.handler.obtainMessage(
				458755, response));
	}

	/**
	 * Activityを通じ、webからPurchaseViewを閉じる
	 */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void close() {
		Logger.logDebug("SocialPurchaseJI close()");
		webView.handler.sendMessage(webView.handler
				.obtainMessage(458756));
	}
}
}
