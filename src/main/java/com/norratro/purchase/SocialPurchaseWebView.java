package com.norratro.purchase;

import android.content.Context;
import android.os.Handler;
import android.widget.ProgressBar;

import com.norratro.config.RegionConfig;
import com.norratro.sns.JacketView;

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
		handler = h;

		// Purchase用のWebViewClientをセット
		setWebViewClient(new PurchaseWebViewClient(this, getContext()));

		addJavascriptInterface(new SocialPurchaseWebView$SocialPurchaseJI(this), "vividruntime");
	}

}
