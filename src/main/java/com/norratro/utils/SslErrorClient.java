/*
 * A WebView client that cancels every load hitting an SSL error, so such pages never proceed.
 */
package com.norratro.utils;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SslErrorClient extends WebViewClient {
	@Override
	public void onReceivedSslError(WebView webview,
			SslErrorHandler sslErrorHandler, SslError sslError) {
		sslErrorHandler.cancel();
	}
}
