/*
 * WebView client for GameMenuWebView that turns page events into messages on the web view's
 * callbackHandler. Until the first page finishes, each page start sends 327682. After that, a
 * start sends 327683 unless localMenuOpen is set. Each finished page sets menuLoaded and sends
 * 393219 with the URL. A load error flags the view and loads a localized error page from assets.
 * URLs under baseUrl or secureBaseUrl are sent as 393217 messages instead of being loaded.
 */
package com.norratro.sns;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebView;

import com.norratro.utils.android.Logger;
import com.norratro.utils.http.RequestQuery;

final class GameMenuWebViewClient extends JacketWebViewClient {
	final GameMenuWebView webView;
	
	public GameMenuWebViewClient(final GameMenuWebView paramJacketWebView, final Context paramContext) {
		super(paramJacketWebView, paramContext);
		webView = paramJacketWebView;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void doUpdateVisitedHistory(final WebView paramWebView, final String paramString, final boolean paramBoolean)
	{
		final String log = "doUpdateVisitedHistory() url:" + paramString + " isReload:" + paramBoolean;
		Logger.logDebug(log);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onPageFinished(final WebView paramWebView, final String paramString) {
		// Set before the message is sent, so a handler that reads menuLoaded sees true.
		webView.menuLoaded = true;
		Logger.logDebug("onPageFinished url:" + paramString);
		final Message localMessage = webView.callbackHandler.obtainMessage(393219, paramString);
		webView.callbackHandler.sendMessage(localMessage);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onPageStarted(final WebView paramWebView, final String paramString, final Bitmap paramBitmap) {
		Logger.logDebug("onPageStarted url:" + paramString);
		// The flag is cleared at each page start, so it reflects only errors in the current load.
		webView.mReceivedError = false;
		// menuLoaded stays false until the first onPageFinished, so only loads before that send
		// 327682.
		if (webView.menuLoaded) {
			if (!webView.localMenuOpen) {
				final Message localMessage2 = webView.callbackHandler.obtainMessage(327683);
				webView.callbackHandler.sendMessage(localMessage2);
			}
		} else {
			final Message localMessage1 = webView.callbackHandler.obtainMessage(327682);
			webView.callbackHandler.sendMessage(localMessage1);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onReceivedError(final WebView paramWebView, final int paramInt, final String paramString1, final String paramString2) {
		webView.setReceivedError(true);
		// replaceLocale fills the %locale% placeholder before the asset page is loaded.
		paramWebView.loadUrl(
				RequestQuery.replaceLocale(webView.getContext(), 
						"file:///android_asset/ggee/jacket/%locale%/view/error_nojacket.html")
		);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(final WebView paramWebView, final String paramString) {
		Logger.logDebug("shouldOverrideUrlLoading() url:" + paramString);
		boolean blocked = false;
		// Returning true stops the WebView from loading these URLs itself; any other URL is left
		// to the base client's decision.
		if (paramString.startsWith(GameMenuWebView.baseUrl) || paramString.startsWith(GameMenuWebView.secureBaseUrl)) {
			final Message localMessage = webView.callbackHandler.obtainMessage(393217, paramString);
			webView.callbackHandler.sendMessage(localMessage);
			blocked = true;
		} else {
			blocked = super.shouldOverrideUrlLoading(paramWebView, paramString);
		}
		return blocked;
	}
}
