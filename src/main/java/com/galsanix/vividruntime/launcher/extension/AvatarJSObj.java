/*
 * Bridge object exposed to WebView JavaScript for one avatar page, identified by type. Each call
 * is relayed either to Android intents through the avatar's context or to the native Runtime, and
 * proxy turns the runtime's byte buffer back into a string for the page.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.galsanix.vividruntime.launcher.Runtime;
import com.norratro.utils.android.Logger;
import com.norratro.utils.noProguardInterface;

import java.io.UnsupportedEncodingException;

//interface to JavaScript via WebView addJavascriptInterface
class AvatarJSObj implements noProguardInterface  {
	final int type;
	final MyAvatar avatar;
	/**
	 * type selects which avatar page this bridge serves and is passed unchanged to every
	 * avatarView and Runtime call.
	 */
	AvatarJSObj(MyAvatar avatar,int type){ 
		this.avatar = avatar;
		this.type = type;
	}

	@JavascriptInterface
	public void avatar_browserLaunch(String url) {
		Logger.logVerbose("avatar_browserLaunch uri_name:" + url);
		// Any failure to start the view intent, including a URL no activity handles, is only
		// logged.
		Intent uriIntent = new Intent(android.content.Intent.ACTION_VIEW , Uri.parse(url));
		try {
			avatar.getContext().startActivity(uriIntent);
		}catch (Exception e) {
			Logger.logError("avatar_browserLaunch url:" + url);
		}
	}

	/**
	 * "パッケージ名/クラス名" のアプリを起動し、失敗時はURLを開く
	 */
	@JavascriptInterface
	public void avatar_launchApp(String packname, String url) {
		Logger.logVerbose("avatar_launchApp name:" + packname + " url:" + url);
		try {
			// Expects "package/class"; input without a slash makes pkg[1] throw, which drops into
			// the URL fallback, as does a null packname.
			String[]pkg = packname.split("/");

			Intent intent = new Intent();
			intent.setClassName(pkg[0],pkg[1]);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			avatar.getContext().startActivity(intent);
		}catch (Exception e) {
			// Fallback when the explicit app launch fails for any reason: open url as an
			// ACTION_VIEW intent.
			Intent uriIntent = new Intent(android.content.Intent.ACTION_VIEW , Uri.parse(url));
			try {
				avatar.getContext().startActivity(uriIntent);
			}catch (Exception e1) {
				Logger.logError("avatar_browserLaunch url:" + url);
			}
		}
	}

	@JavascriptInterface
	public void avatar_launchGameByID(String appid) {
		Logger.logVerbose("avatar_launchGameByID appid:" + appid);
		Runtime.launchRuntime(appid);
	}

	@JavascriptInterface
	public void avatar_storeLaunch(String appid) {
		Logger.logVerbose("avatar_storeLaunch appid:" + appid);
		Runtime.launchMarket(appid);
	}

	@JavascriptInterface
	public void close() {
		// Relays a "close" call with an empty value; the returned size is ignored.
		Runtime.AvatarJavaScript(type,"close" , "" , new byte[1024*1024]);
	}

	/** JavaScriptからの呼び出しをランタイムへ中継 */
	@JavascriptInterface
	public String proxy(String func, String val) {
		Logger.logVerbose("func:" + func + "  val:" + val);
		final String Func_NewsInit = "tabTouched";
		String BASE64DATA = "";
		// Nothing reaches the runtime unless this page is visible; the caller then gets an empty
		// string.
		if( !avatar.avatarView.isPageVisible(type)  ) return BASE64DATA;
		// A "tabTouched" call is dropped once the page reports finished; otherwise it marks the
		// page flag before being forwarded.
		if(func.equals(Func_NewsInit) && avatar.avatarView.isPageFinished(type) ) return BASE64DATA;
		
		if(func.equals(Func_NewsInit)) avatar.avatarView.setPageFlag(type,true);
		final String Func_getImageName = "getCaptureImage";
		final String Func_getWearingItemList = "getWearingItemList";
		byte[] buff = new byte[1024*1024];
		int size;
		// The runtime writes its reply into buff and returns the byte count used; up to 1 MiB
		// fits.
		size = Runtime.AvatarJavaScript(type,func , val , buff);
		Logger.logVerbose("return size:" + size);
		if (func.equals(Func_getImageName) && size > 0){
			try {
				// ISO-8859-1 maps each byte to one char, so size bytes give a size-char string.
				// Only getCaptureImage and getWearingItemList return data; every other func gets
				// "".
				BASE64DATA = new String(buff , 0 , size , "ISO-8859-1");
			} catch(UnsupportedEncodingException e) {
			}
			Logger.logVerbose("BASE64DATA:" + BASE64DATA);
		}
		if (func.equals(Func_getWearingItemList) && size > 0){
			try {
				BASE64DATA = new String(buff , 0 , size , "ISO-8859-1");
			} catch(UnsupportedEncodingException e) {
			}
			Logger.logVerbose("BASE64DATA:" + BASE64DATA);
		}
		return BASE64DATA;
	}

	/** リロード */
	@JavascriptInterface
	public void reloadStart() {
		avatar.avatarView.reloadPage(type); // リロードスタート
	}
}
