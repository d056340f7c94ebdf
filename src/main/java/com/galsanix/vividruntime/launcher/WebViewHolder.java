/*
 * Wraps one WebViewBase created at construction together with package-visible page state fields,
 * which start at false, zero or empty strings, and hands the view out as a plain WebView.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.webkit.WebView;

import com.norratro.utils.android.WebViewBase;

final class WebViewHolder {
	boolean					ready;
	boolean					loaded;
	boolean					failed;
	int						progress;
	String					url;
	String					title;
	String					lastUrl;
	int						errorCount;
	private int				width;
	private int				height;
	private int				scale;
	private WebViewBase 	webView;
	final WebViewContainer owner;

	public WebViewHolder(WebViewContainer owner, Context context) {
		this.owner 		= owner;
		ready			= false;
		loaded			= false;
		failed			= false;
		progress 		= 0;
		errorCount		= 0;
		width			= 0;
		height			= 0;
		scale			= 0;
		webView 		= new WebViewBase(context);
		url 			= "";
		title			= "";
		lastUrl			= "";
	}

	/**
	 * Returns the same instance on every call; it is never replaced.
	 */
	public final WebView getWebView() {
		return webView;
	}
}
