/*
 * Builds the SNS game screen: a header with my-page, circle and close buttons, a sliding SNS panel
 * backed by the main web view, a game web view, and an overlay for tutorial pages. One of openMenu
 * or openMenuWithSplash must run first, since both call initBase, which picks drawables by screen
 * width, finds the views and binds this class as their click listener. Afterwards handleMessage
 * reacts to handler messages (switching views, footer updates, purchase requests, tutorial open
 * and close), while key events and reload go to whichever view is shown. SNSMenuCallback reaches
 * several package-private fields to carry panel events back here.
 */
package com.norratro.sns;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.DrawableIds;
import com.galsanix.vividruntime.launcher.IdRes;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.config.ApiUrls;
import com.norratro.config.RegionConfig;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PackageUtils;

import java.io.File;
import java.io.FileInputStream;

public final class SNSGameMenu extends BaseGameMenu implements View.OnClickListener {

	/**
	 * Default drawables; initBase swaps these for large or medium ones on screens at least 540
	 * pixels wide.
	 */
	private int contentBackground = DrawableIds.contentBackgroundDefault;

	private int headerBackground = DrawableIds.headerBackgroundDefault;

	private int circleButtonBackground = DrawableIds.circleButtonBackgroundDefault;

	private int myPageButtonBackground = DrawableIds.myPageButtonBackgroundDefault;

	private RelativeLayout transparentContainer;

	/**
	 * Package-private so SNSMenuCallback can load URLs into it when the SNS panel reports events.
	 */
	GameMenuWebView mainWebView;

	/**
	 * Kept from initBase so the tutorial overlay can be given the menu's entry URL later.
	 */
	private String startUrl;

	// SNSパネル
	private SNSView snsView;

	// 起動したゲームをのせるWebView
	SocialGameWebView gameWebView;

	// SNSViewのイベントを受け付けるリスナー
	private SNSEventListener viewCallback = new SNSMenuCallback(this);

	//メインのhandler
	Handler handler;

	private Button myPageButton;

	Button circleButton;

	private Button topCloseButton;

	View headerMask;


	/**
	 * Each view is null-checked, so this can run before initBase has looked the views up.
	 */
	private void setClickableViewsEnabled(boolean enabled) {

		Logger.logDebug("clickableViewsSetEnabled() enabled:" + enabled);

		if (myPageButton != null) {
			myPageButton.setEnabled(enabled);
		}
		if (circleButton != null) {
			circleButton.setEnabled(enabled);
		}
		if (topCloseButton != null) {
			topCloseButton.setEnabled(enabled);
		}
		if (headerMask != null) {
			headerMask.setEnabled(enabled);
		}
	}

	/**
	 * Which way to switch is decided by whether the game view is shown: if it is, the SNS panel
	 * slides in and the URL goes to the main web view; otherwise the panel slides out and the URL
	 * goes to the game view. A null or empty URL only switches, as when the circle button passes
	 * "" or the back key sends no URL.
	 */
	private void switchView2(String url) {

		Logger.logDebug("switchView() url:" + url);
		if (gameWebView.isShown()) {
			snsView.viewSlideIn();
			if (url != null && url.length() != 0) {
				mainWebView.loadUrlAddData(url);
			}
		} else {
			snsView.viewSlideOut();
			if (url != null && url.length() != 0) {
				gameWebView.loadUrlAddData(url);
			}
		}
	}

	@Override
	protected final GameMenuWebView initBase(Activity a,
		String appidStr,
		String urlStr,
		ProgressBar progress,
		String appNameStr,
		boolean isExternalClient,
		Handler h,
		GameCallback c)
	{
		try {

			// The base class stores the shared state and builds the main web view; everything
			// below depends on it.
			this.mainWebView = super.initBase(a, appidStr, urlStr, progress, appNameStr, isExternalClient, h, c);

			this.mainWebView.setAddPostData("refererPageCode=1");

			this.handler = h;
			this.startUrl = urlStr;

			//画面の解像度を取得
			int width = getActivity().getResources().getDisplayMetrics().widthPixels;

			Logger.logDebug("selectResourceByResolution() width:" + width);

			// Width picks the drawable set: 720 px or more uses large, 540 to 719 uses medium, and
			// narrower screens keep the defaults. A 600 px wide screen, for example, gets the
			// medium set.
			if (720 <= width) {
				// LARGEサイズ
				this.contentBackground = DrawableIds.contentBackgroundLarge;
				this.headerBackground = DrawableIds.headerBackgroundLarge;
				this.circleButtonBackground = DrawableIds.circleButtonBackgroundLarge;
				this.myPageButtonBackground = DrawableIds.myPageButtonBackgroundLarge;
			} else if (540 <= width) {
				// MEDIUMサイズ
				this.contentBackground = DrawableIds.contentBackgroundMedium;
				this.headerBackground = DrawableIds.headerBackgroundMedium;
				this.circleButtonBackground = DrawableIds.circleButtonBackgroundMedium;
				this.myPageButtonBackground = DrawableIds.myPageButtonBackgroundMedium;
			}

			// ヘッダーの準備
			Logger.logDebug("prepareHeader()");

			// ヘッダー Viewの背景設定
			getActivity().findViewById(IdRes.headerView).setBackgroundResource(this.headerBackground);

			// コンテントレイアウトView 背景設定
			getActivity().findViewById(IdRes.contentView).setBackgroundResource(this.contentBackground);

			// マイページボタンView 背景設定
			this.myPageButton = (Button)getActivity().findViewById(IdRes.myPageButtonView);
			this.myPageButton.setBackgroundResource(this.myPageButtonBackground);
			// All four clickable views share this listener; onClick tells them apart by identity.
			this.myPageButton.setOnClickListener(this);

			// 閉じるボタンView
			this.topCloseButton = (Button)getActivity().findViewById(IdRes.topCloseButtonView);
			this.topCloseButton.setOnClickListener(this);

			// サークルボタンView 背景設定
			this.circleButton = (Button)getActivity().findViewById(IdRes.circleButtonView);
			this.circleButton.setBackgroundResource(this.circleButtonBackground);
			this.circleButton.setOnClickListener(this);


			// ヘッダーのマスク
			this.headerMask = getActivity().findViewById(IdRes.headerMaskView);
			this.headerMask.setOnClickListener(this);

			Logger.logDebug("initBase");

			// SNSパネル
			this.snsView = (SNSView)getActivity().findViewById(IdRes.snsViewLayout);
			// The panel receives viewCallback, an SNSMenuCallback bound to this menu, so its slide
			// and footer events update this menu's views.
			this.snsView.init(getActivity(), this.viewCallback, progress, this.mainWebView);

			// チュートリアル画面Containerの設定
			this.transparentContainer = ((RelativeLayout)getActivity().
				findViewById(IdRes.transparentContainerView));

			// ゲーム用WebViewの初期化
			this.gameWebView = ((SocialGameWebView)getActivity().findViewById(IdRes.gameWebViewView));
			// The game view is set up with the same handler, app id, orientation, URL, progress
			// bar and name as the main web view.
			this.gameWebView.set(h, appidStr, this.getOrientation(), urlStr, progress, appNameStr);

			// アプリケーション名の表示
			((TextView) getActivity().findViewById(IdRes.titleTextView)).setText(appNameStr);
		}
		catch (Exception e)
		{
		}

		// Null when the base class could not build the main web view.
		return this.mainWebView;
	}

	@Override
	public final GameMenuWebView openMenu(Activity a,
		String appidStr,
		String urlStr,
		String appNameStr,
		Handler h,
		GameCallback c)
	{
		// Both open methods share the same progress bar for page transitions.
		ProgressBar progress = (ProgressBar)a.findViewById(IdRes.progressBarView);

		// Passing true makes isSkipSplash true, which keeps addMenuItem from adding its menu
		// entry; the splash, header and content layout are then hidden.
		GameMenuWebView webview = this.initBase(a, appidStr, urlStr, progress, appNameStr, true, h, c);

		GameMenuSplash splash = (GameMenuSplash)a.findViewById(IdRes.splashView);
		splash.setVisibility(View.GONE);

		RelativeLayout layout = ((RelativeLayout)getActivity().findViewById(IdRes.headerView));
		layout.setVisibility(View.GONE);

		LinearLayout layout1 = ((LinearLayout)getActivity().findViewById(IdRes.contentLayoutView));
		layout1.setVisibility(View.GONE);

		return webview;
	}

	@Override
	public final GameMenuWebView openMenuWithSplash(Activity a,
		String appidStr,
		String urlStr,
		String appNameStr,
		String title, Handler h,
		GameCallback c)
	{
		// 遷移中表示用のプログレスバー
		ProgressBar progress = (ProgressBar)a.findViewById(IdRes.progressBarView);

		// Passing false leaves isSkipSplash false, so addMenuItem may add its entry, and the
		// splash is shown instead of hidden.
		GameMenuWebView webview = this.initBase(a, appidStr, urlStr, progress, appNameStr, false, h, c);

		try {
			// ゲーム名の設定
			TextView t = (TextView) getActivity().findViewById(IdRes.titleTextView);
			// スプラッシュ表示・初期化
			GameMenuSplash splash = (GameMenuSplash)a.findViewById(IdRes.splashView);
			// The splash is given the title view, which initBase has already filled with the app
			// name.
			splash.set(t);
			// 描画処理を開始させる
			splash.start();
		} catch (Exception e) {
		}
		return webview;
	}

	/**
	 * Shows the update button and hides the start button. Two alpha animations restart each other
	 * from their end listeners, giving an endless blink: the fade-out waits 500 ms then goes from
	 * 1 to 0.4 over 300 ms, and the fade-in goes back to 1 over 300 ms, so one cycle lasts 1100
	 * ms.
	 */
	@Override
	public final void showGameUpdate() {

		Logger.logDebug("visibleGameUpdate");

		final Button up = (Button)getActivity().findViewById(IdRes.gameUpdateButtonView);
		up.setVisibility(View.VISIBLE);

		// ボタン点滅用アニメーションの作成 濃い
		final AlphaAnimation animationBlurShort = new AlphaAnimation(0.4f, 1f);
		animationBlurShort.setDuration(300);

		// ボタン点滅用アニメーションの作成 薄い
		final AlphaAnimation animationThin = new AlphaAnimation(1f, 0.4f);
		animationThin.setDuration(300);
		animationThin.setStartOffset(500);
		animationBlurShort.setAnimationListener(new AlphaAnimation.AnimationListener(){
			public final void onAnimationEnd(Animation animation)
			{
				up.startAnimation(animationThin);
			}
			public final void onAnimationRepeat(Animation animation){;}
			public final void onAnimationStart(Animation animation){;}
		});

		animationThin.setAnimationListener(new AlphaAnimation.AnimationListener(){
			public final void onAnimationEnd(Animation animation)
			{
				up.startAnimation(animationBlurShort);
			}
			public final void onAnimationRepeat(Animation animation){;}
			public final void onAnimationStart(Animation animation){;}
		});

		up.startAnimation(animationThin);

		Button start = (Button)getActivity().findViewById(IdRes.gameStartButtonView);
		start.setVisibility(View.GONE);
	}

	@Override
	public final void setIconResource(int resId) {
		ImageView iv = (ImageView)getActivity().findViewById(IdRes.iconView);
		iv.setImageResource(resId);
	}

	/**
	 * Needs showGameUpdate to have run first, since it takes the update button's running
	 * animation. Replacing that animation's listener with one that does nothing stops the blink
	 * chain once the current animation ends; the update button is then hidden and the start button
	 * shown.
	 */
	@Override
	public final void hideGameUpdate(Activity a, String appName) {

		Logger.logDebug("invisibleGameUpdate");

		final Button up = (Button)a.findViewById(IdRes.gameUpdateButtonView);
		Animation an = up.getAnimation();
		an.setAnimationListener(new AlphaAnimation.AnimationListener(){
			public final void onAnimationEnd(Animation animation)
			{
			}
			public final void onAnimationRepeat(Animation animation){;}
			public final void onAnimationStart(Animation animation){;}
		});

		up.setVisibility(View.GONE);

		Button start = (Button)a.findViewById(IdRes.gameStartButtonView);
		start.setVisibility(View.VISIBLE);
	}

	@Override
	public final void handleMessage(Message msg) {
		// Only the codes below are handled; any other message is ignored. The log text names the
		// purpose of each code.
		switch (msg.what) {
			case 393217:
				Logger.logDebug("HANDLER_TYPE_VIEW_SWITCH");
				{
					String url = (String)msg.obj;
					switchView2(url);
				}
				break;
			case 393218:
				Logger.logDebug("HANDLER_TYPE_FOOTER_HIGHLIGHT");
				this.snsView.changeFooterImgHighlight((String)msg.obj);
				break;
			case 393219:
				Logger.logDebug("HANDLER_TYPE_FOOTER_CHECK_VISIBLE_URL");
				this.snsView.checkFooterVisibleUrlPatterns((String)msg.obj);
				break;
			case 458753:
				// 購入要求
				Logger.logDebug("HANDLER_TYPE_OPEN_PURCHASE_VIEW");
				// Expects at least two strings, item id then app id, as SocialGameWebView's
				// openPurchaseView sends them.
				String[] params = (String[])msg.obj;
				this.getListener().onSnsEvent(params[0], params[1]);
				break;

			case 458754:
				Logger.logDebug("HANDLER_TYPE_OPEN_TRANSPARENT_VIEW");
				// チュートリアル画面表示
				String baseUrl = (String)msg.obj;
				// The container is emptied first so it never holds more than one tutorial view.
				Logger.logDebug("openTransparentView() url:" + baseUrl);

				// 透過WebView初期化
				this.transparentContainer.removeAllViews();
				// Added right after the container is emptied, so the tutorial view is child 0;
				// dispatchKeyEvent2 depends on that index.
				SNSTutorialWebView tutorialView = new SNSTutorialWebView(this.getContext());
				this.transparentContainer.addView(tutorialView, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				this.transparentContainer.setVisibility(View.VISIBLE);
				// A large spinner centred over the tutorial page, handed to loadTutorial to show
				// loading progress.
				ProgressBar bar = new ProgressBar(this.getContext(),null,android.R.attr.progressBarStyleLargeInverse);
				android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.CENTER_IN_PARENT);
					this.transparentContainer.addView(bar, lp);
				// The tutorial gets the saved entry URL and the base URL from the message, along
				// with the shared handler, app id, orientation and app name.
				tutorialView.loadTutorial(
						handler, this.getAppId(), this.getOrientation(), startUrl,
						baseUrl, bar, this.getExtraParam());

				this.transparentContainer.requestFocus();
				break;

			case 458755:
				Logger.logDebug("HANDLER_TYPE_CLOSE_TRANSPARENT_VIEW");
				// チュートリアル画面完了
				String completeUrl = (String)msg.obj;
				Logger.logDebug("closeTransparentView() url:" + completeUrl);
				// Hiding leaves the old tutorial view in the container until the next open removes
				// it; the URL from the message is then loaded into the main web view.
				this.transparentContainer.setVisibility(View.GONE);
				// SNSViewにフォーカスを戻す
				this.snsView.requestFocus();
				this.mainWebView.loadUrlAddData(completeUrl);
				break;
		}
	}

	@Override
	public final void dispatchKeyEvent2(KeyEvent event) {
		// Key events go to the tutorial overlay first if it is shown, then to the main web view,
		// and otherwise to the SNS panel.
		if (this.transparentContainer.isShown()) {
			// チュートリアル画面表示中は処理をTutorialViewに委譲
			this.transparentContainer.getChildAt(0).dispatchKeyEvent(event);
		} else if (this.mainWebView.isShown()) {
			// 処理をWebViewに委譲
			this.mainWebView.dispatchKeyEvent(event);
		} else {
			// 処理をSNSViewに委譲
			this.snsView.dispatchKeyEvent(event);
		}
	}

	@Override
	public final void addMenuItem(SubMenu subMenu) {
		Logger.logDebug("addSubMenu");
		// The entry, with id 10, is added only when the splash was not skipped and the package's
		// loader type is 0 or 2.
		if (this.isSkipSplash() == false &&	(PackageUtils.getLoaderType(getContext(), null) == 0 ||
			PackageUtils.getLoaderType(getContext(), null) == 2)){
			subMenu.add(Menu.NONE, 10, 0, StringIds.gameMenuTitle);
		}
	}

	@Override
	public final void setIcon(String filePath) {
		// Any failure to open or read the file is only logged with its path, and the icon stays
		// unchanged.
		try {
			ImageView iv = (ImageView)getActivity().findViewById(IdRes.iconView);
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			Bitmap bmp = BitmapFactory.decodeStream(fis);
			fis.close();
			iv.setImageBitmap(bmp);
		}
		catch(Exception e){
			Logger.logDebug("setIcon error path:" + filePath);
		}
	}

	@Override
	public final void reload() {
		// While the SNS panel is shown, the main web view reloads; otherwise the game view does,
		// if it exists.
		if (this.snsView.isShown()) {
			// SNSパネル表示中はSNSのWebView（MainWebView）を更新
			this.mainWebView.reload();
		} else if (this.gameWebView != null) {
			this.gameWebView.reload();
		}
	}

	/**
	 * All clickable views are disabled at once and re-enabled 500 ms later, so further taps during
	 * that window do nothing.
	 */
	@Override
	public final void onClick(View v) {
		//クリック可能なViewを無効にし、500ms後に有効に戻す
		setClickableViewsEnabled(false);

		if (v == this.myPageButton) {
			Logger.logDebug("onClick() mMyPageButton");
			if (this.snsView.isShown() == false) {
				this.snsView.viewSlideIn();
			}
			// My page slides the panel in if needed, then loads the social redirect URL in the
			// main web view.
			mainWebView.loadUrlAddData(ApiUrls.getSocialRedirectUrl());
		} else if (v == this.circleButton) {
			Logger.logDebug("onClick() mCircleButton");
			if (this.snsView.isShown() == false) {
				// An empty URL makes switchView2 switch views without loading anything; the circle
				// page is loaded just below.
				switchView2("");
			}

			mainWebView.loadUrlAddData(RegionConfig.getInstance().getJacket(2) +
				"jacket/circle/top?app_id="
				+ ServiceProvider.getInstance().getAppId());
		} else if (v == this.topCloseButton) {
			Logger.logDebug("onClick() mTopCloseButton");
			// Close hands control to the callback's onBack; the header mask closes the footer
			// menu.
			this.getListener().onBack();
		} else if (v == this.headerMask) {
			Logger.logDebug("onClick() mHeaderDimMask");
			this.snsView.footerMenuClose();
		}
		// The thread only posts a delayed task, so re-enabling happens on the handler's thread
		// after 500 ms.
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						setClickableViewsEnabled(true);
					}
				}, 500);
			}
		});
		t.start();
	}
}
