/*
 * Carries SNS panel events back to its SNSGameMenu by working directly on that menu's
 * package-private views. Slide events show or hide the game web view and circle button and load
 * URLs; footer events toggle the header mask or load URLs in the main web view; the remaining
 * events call the menu's GameCallback or open a share chooser. SNSGameMenu builds this in a field
 * initializer, before initBase, so the views it uses are null until then, hence the null checks.
 */
package com.norratro.sns;

import android.view.View;

import com.norratro.utils.android.Logger;
import com.norratro.utils.http.ShareChooserHelper;

final class SNSMenuCallback implements SNSEventListener {

	/**
	 * Set once in the constructor; every method reads the menu's current fields through it.
	 */
	final SNSGameMenu owner;

	SNSMenuCallback(SNSGameMenu owner)
	{
		this.owner = owner;
	}

	/**
	 * ビューのスライドアウト完了時
	 */
	@Override
	public final void onTicketClosed()
	{
		Logger.logDebug("onViewSlideOutEnd()");
		// The circle button is shown only if it is not already visible.
		if (owner.circleButton != null) {
			if (owner.circleButton.isShown() == false) {
				owner.circleButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * ビューのスライドアウト開始時
	 */
	@Override
	public final void onTicketCloseStart(String url)
	{
		Logger.logDebug("onViewSlideOutStart() url:" + url);
		// The game view is made visible before loading; its loadUrl checks the network and may
		// route the URL elsewhere rather than load it.
		if (owner.gameWebView != null) {
			owner.gameWebView.setVisibility(View.VISIBLE);
			if (url != null && url.length() != 0) {
				owner.gameWebView.loadUrl(url);
			}
		}
	}

	/**
	 * ビューのスライドイン完了時
	 */
	@Override
	public final void onPageLoadEnd()
	{
		Logger.logDebug("onViewSlideInEnd()");
		if (owner.gameWebView != null) {
			owner.gameWebView.setVisibility(View.GONE);
		}
	}

	/**
	 * ビューのスライドイン開始時
	 */
	@Override
	public final void onPageLoadStart(String url)
	{
		Logger.logDebug("onViewSlideInStart() url" + url);
		// A null or empty URL loads nothing.
		if (url != null && url.length() != 0) {
			owner.mainWebView.loadUrlAddData(url);
		}
	}

	/**
	 * Footerメニューが開いた後
	 */
	@Override
	public final void onFooterMenuOpened()
	{
		Logger.logDebug("onFooterMenuOpenEnd()");
		// The mask stays visible while the footer menu is open; tapping it makes
		// SNSGameMenu.onClick close the footer menu.
		if (owner.headerMask != null) {
			owner.headerMask.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * FooterのButtonが押されたとき
	 */
	@Override
	public final void onFooterButtonClick(String url)
	{
		Logger.logDebug("onFooterButtonPressed() url:" + url);
		// Each footer URL goes to the main web view.
		if (owner.mainWebView != null) {
			owner.mainWebView.loadUrlAddData(url);
		}
	}

	/**
	 * ネイティブFooterが下がること
	 */
	@Override
	public final void onFooterMenuClosing()
	{
		Logger.logDebug("onFooterMenuCloseStart()");
	}

	/**
	 * FooterメニューのButtonが押されたとき
	 */
	@Override
	public final void onFooterMenuItemClick(String url)
	{
		Logger.logDebug("onFooterMenuButtonPressed() url:" + url);
		if (owner.mainWebView != null) {
			owner.mainWebView.loadUrlAddData(url);
		}
	}

	/**
	 * ネイティブFooterが下がった後
	 */
	@Override
	public final void onFooterMenuClosed()
	{
		Logger.logDebug("onFooterMenuCloseEnd()");
		// Hides the mask again once the footer menu has closed.
		if (owner.headerMask != null) {
			owner.headerMask.setVisibility(View.GONE);
		}
	}

	/**
	 * ゲーム開始ボタン押下時
	 */
	@Override
	public final void onFooterShown()
	{
		Logger.logDebug("onGameStartButtonPressed()");
		// With no callback registered, nothing happens.
		GameCallback listener = owner.getListener();
		if (listener != null) {
			listener.onPause();
		}
	}

	/**
	 * 共有ボタン押下時
	 */
	@Override
	public final void onTicketShown()
	{
		Logger.logDebug("onShareButtonPressed()");
		// 共有ボタン処理呼び出し
		ShareChooserHelper chooser = new ShareChooserHelper(owner.getContext(), owner.getAppId(), owner.getExtraParam());
		// The chooser is built from the menu's context, app id and app name.
		chooser.showShareChooser();
	}

	/**
	 * 更新ボタン押下時
	 */
	@Override
	public final void onTicketRestart()
	{
		Logger.logDebug("onUpdateButtonPressed()");
		// Asks the callback to reload; skipped when no callback is set.
		GameCallback listener = owner.getListener();
		if (listener != null) {
			listener.reload();
		}
	}
}
