/*
 * Holds the state every game menu shares (activity, app id, app name, screen orientation, callback
 * and a skip-splash flag) and declares the operations a concrete menu must supply. initBase fills
 * that state, works out portrait or landscape from the current configuration, and builds the
 * menu's GameMenuWebView. Subclasses read the state only through the final protected getters, so
 * these return null, or false for the flag, until initBase has run.
 */
package com.norratro.sns;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SubMenu;
import android.widget.ProgressBar;

import com.norratro.utils.android.Logger;

public abstract class BaseGameMenu {

	private Activity activity;

	private String appId;

	private String extraParam;

	private String orientation;

	private GameCallback listener;

	/**
	 * Stays false unless initBase receives isExternalClient as true.
	 */
	private boolean skipSplash = false;

	protected final Activity getActivity() {
		return activity;
	}

	/**
	 * An Activity is a Context, so this returns the same object as getActivity.
	 */
	protected final Context getContext(){
		return activity;
	}

	protected final String getAppId() {
		return appId;
	}

	/**
	 * Holds the app name that initBase receives as appNameStr.
	 */
	protected final String getExtraParam() {
		return extraParam;
	}

	protected final String getOrientation() {
		return orientation;
	}

	protected final GameCallback getListener() {
		return listener;
	}

	protected final boolean isSkipSplash() {
		return skipSplash;
	}

	public abstract GameMenuWebView openMenu(Activity activity, String appId, String appUrl,
			String appName, Handler handler, GameCallback listener);

	public abstract GameMenuWebView openMenuWithSplash(Activity activity, String appId, String appUrl,
		String appName, String title, Handler handler, GameCallback listener);

	public abstract void showGameUpdate();

	public abstract void setIconResource(int resId);

	public abstract void hideGameUpdate(Activity activity, String appTitle);

	public abstract void handleMessage(Message msg);

	public abstract void dispatchKeyEvent2(KeyEvent event);

	public abstract void addMenuItem(SubMenu subMenu);

	public abstract void setIcon(String filePath);

	public abstract void reload();

	protected GameMenuWebView initBase(Activity a,
		String appidStr,
		String urlStr,
		ProgressBar progress,
		String appNameStr,
		boolean isExternalClient,
		Handler h,
		GameCallback c)
	{
		// The fields are stored before the try block, so they are set even when building the web
		// view fails.
		this.activity = a;
		this.appId = appidStr;
		this.extraParam = appNameStr;
		this.listener = c;
		this.skipSplash = isExternalClient;

		GameMenuWebView result = null;

		try
		{
			Logger.logDebug("initBase");
			// Portrait is the default; only a configuration that reports landscape changes it, and
			// if reading the configuration throws, portrait is kept.
			this.orientation = "portrait";
			try{
				Configuration config = getActivity().getResources().getConfiguration();
				if (Configuration.ORIENTATION_LANDSCAPE == config.orientation){
					this.orientation = "landscape";
				}
			}
			catch(Exception e){
			}

			// The new view is assigned to result before setup runs, so if setup throws the view is
			// still returned; null comes back only when construction itself fails.
			GameMenuWebView webview = result = new GameMenuWebView(this.activity);

			// ゲームメニューの初期化
			webview.setup(h, appidStr, this.orientation, urlStr, progress, appNameStr);
		}
		catch (Exception e)
		{
		}

		return result;
	}
}
