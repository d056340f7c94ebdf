/*
 * WebView client that intercepts navigation to either jacket URL prefix and passes it to the web
 * view's handler; all other URLs go to the parent client.
 */
package com.norratro.purchase;

import android.content.Context;
import android.webkit.WebView;

import com.norratro.sns.JacketWebViewClient;
import com.norratro.utils.android.Logger;

final class PurchaseWebViewClient extends JacketWebViewClient
{
	final SocialPurchaseWebView webView;

	public PurchaseWebViewClient(SocialPurchaseWebView webView, Context context)
	{
		super(webView, context);
		this.webView = webView;
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		Logger.logDebug("shouldOverrideUrlLoading() url:" + url);
		if ((url.startsWith(SocialPurchaseWebView.jacketUrl)) || (url.startsWith(SocialPurchaseWebView.jacketUrlAlt)))
		{
			// Sends message 458757 with the URL, and returning true stops the WebView from loading
			// it.
			this.webView.handler.sendMessage(this.webView.handler.obtainMessage(458757, url));
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
