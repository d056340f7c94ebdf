/*
 * Extension that drives the avatar WebView pages for the runtime: once a WebViewContainer is set
 * through SetLocalView, each webView* call forwards to it by page type. Calls made before a view
 * is set do nothing, and those with an int result return -1; JavaScript bridge registration is
 * posted to a Handler instead of running inline.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.os.Handler;
import android.view.View;

import com.galsanix.vividruntime.launcher.WebViewContainer;
import com.norratro.utils.android.Logger;

public class MyAvatar extends AbstractMyExtension {

	/**
	 * Stays null until SetLocalView runs; AvatarJSObj also reads it directly.
	 */
	WebViewContainer avatarView = null;
	/**
	 * Bound to the Looper of the thread that constructs this extension, so posted tasks run there.
	 */
	private final Handler handler = new Handler();

	public MyAvatar(ExtensionManager manager) {
		super(manager);
		Logger.logVerbose("MyAvatar create");
	}

	@Override
	public void SetLocalView(View view) {
		// Any view other than a WebViewContainer throws ClassCastException here.
		WebViewContainer v = (WebViewContainer) view;
		seAvatarView(v);
	}
	
	public void seAvatarView(WebViewContainer avatarView) {
		Logger.logVerbose("seAvatarView:" + avatarView.toString());
		this.avatarView = avatarView;
	}

	@Override
	public void stop() {
		Logger.logVerbose("MyAvatar stop");
	}


	public void webViewAddJavascriptInterface(int type, String interfaceName) {
		Logger.logVerbose("webViewAddJavascriptInterface type:" + type
				+ " interfaceName:" + interfaceName);
		if (avatarView != null) {
			// Registration runs later on the handler's thread through AvatarInvokeTask.
			handler.post(new AvatarInvokeTask(this, type, interfaceName));
		}
	}

	/**
	 * WebView破棄
	 */
	public void webViewDestroy(int type) {
		Logger.logVerbose("webViewDestroy type:" + type);
		if (avatarView != null) {
			avatarView.closeWebView(type);
		}
	}

	/**
	 * WebViewエラー生成<br>
	 */
	public int webViewErrorPage(int type, String html, String message) {
		Logger.logVerbose("webViewErrorPage type:" + type + " baseUrl:"
				+ html + " data:" + message);
		if (avatarView == null)
			return -1;
		else
			return avatarView.setPageInfo(type, "file://" + getRootDir() + "/"
					+ getAppID() + html, message);
	}

	/**
	 * WebViewエラー取得<br>
	 */
	public int webViewGetError(int type) {
		Logger.logVerbose("webViewGetError type:" + type);

		if (avatarView == null)
			return -1;
		else
			return avatarView.consumeStatus(type);
	}

	/**
	 * WebViewロード
	 */
	public void webViewLoadUrl(int type, String url) {
		Logger.logVerbose("webViewLoadUrl type:" + type + " url:" + url);
		if (avatarView != null) {
			avatarView.loadPage(type,url);
		}
	}

	/**
	 * WebView表示切り替え
	 */
	public int webViewSetVisibility(int type, int flag) {
		Logger.logVerbose("webViewSetVisibility type:" + type + " visibility:"
				+ flag);
		if (avatarView == null)
			return -1;
		else
			return avatarView.setWebViewVisibility(type, flag);
	}

	/**
	 * WebView生成
	 */
	public int webviewCreate(int type) {
		Logger.logVerbose("webviewCreate type:" + type);
		if (avatarView == null) {
			Logger.logInfo("return NG;");
			return -1;
		} else {
			Logger.logVerbose("start mView.createView");
			// Position 0,0 and size -1,-1 are the values passed when the caller gives no bounds.
			avatarView.openWebView(type, 0, 0, -1, -1);
			Logger.logVerbose("return OK;");
			return 0;
		}
	}

	/**
	 * 位置とサイズを指定してWebView生成
	 */
	public int webviewCreate(int type, int x, int y, int w, int h) {
		Logger.logVerbose("webviewCreate type:" + type + " x:" + x + " y:" + y
				+ " w:" + w + " h:" + h);
		if (avatarView == null) {
			Logger.logInfo("return NG;");
			return -1;
		} else {
			Logger.logVerbose("start mView.createView");
			avatarView.openWebView(type, x, y, w, h);
			Logger.logVerbose("return OK;");
			return 0;
		}
	}
}
