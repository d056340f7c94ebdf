/*
 * Builds and drives the menu UI around a GameMenuWebView. initBase creates the web view through
 * the base class and adds it to webViewLayout. openMenu then hides the drawer, the splash and both
 * side buttons to leave a plain web view, while openMenuWithSplash sets up the sliding drawer, the
 * swipe areas and the buttons and starts the splash. The drawer, titleView, webView and handler
 * fields are package-visible for the listener classes. drawerOpen is kept current by the drawer
 * listeners and decides whether handleMessage animates the drawer.
 */
package com.norratro.sns;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.IdRes;
import com.norratro.utils.android.Logger;

import java.io.File;
import java.io.FileInputStream;

public final class GameMenu extends BaseGameMenu {
	/**
	 * Assigned only in openMenuWithSplash; until then slideDrawer's NullPointerException catch
	 * makes drawer messages do nothing.
	 */
	ExtSlidingDrawer drawer;

	TextView titleView;
	GameMenuWebView webView;
	/**
	 * SwipeGestureListener sends its drawer open and close messages to this handler.
	 */
	Handler handler;

	/**
	 * Set by DrawerOpenListener and DrawerCloseListener, not by slideDrawer, so it changes only
	 * when the drawer reports that it has opened or closed.
	 */
	boolean drawerOpen;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected GameMenuWebView initBase(final Activity activity, final String urlId, final String params, final ProgressBar progBar, final String base, final boolean withoutMenu, final Handler handler, final GameCallback listener) {
		// Any exception during setup is logged and swallowed, and the caller gets whatever webView
		// holds at that point.
		try {
			webView = super.initBase(activity, urlId, params, progBar, base, withoutMenu, handler, listener);
			
			Logger.logDebug("initBase");
			this.handler = handler;
			final RelativeLayout mainView = (RelativeLayout) activity.findViewById(IdRes.webViewLayout);
			// FILL_PARENT on both axes makes the web view cover the whole webViewLayout.
			final RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			
			mainView.addView(webView, params2);
			webView.setAddPostData("");
			
			final ImageButton reload = (ImageButton) activity.findViewById(IdRes.menuBackButton);
			// The menuBackButton gets MenuReloadListener, which calls the listener's onBack.
			reload.setOnClickListener(new MenuReloadListener(this));
		} catch (Exception e) {
			Logger.logError("initInGame error e:" + e.toString());
		}
		return webView;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public GameMenuWebView openMenu(final Activity activity, final String urlId, final String params, final String base, final Handler handler, final GameCallback listener) {
		// Passes withoutMenu as true and uses the inGameProgress bar; the four views below are
		// then hidden.
		initBase(activity, urlId, params, (ProgressBar) activity.findViewById(IdRes.inGameProgress), base, true, handler, listener);
		final View menuView = getActivity().findViewById(IdRes.slidingDrawer);
		menuView.setVisibility(View.GONE);
		
		final View splashView = getActivity().findViewById(IdRes.menuSplash);
		splashView.setVisibility(View.GONE);
		
		final View btnLeft = getActivity().findViewById(IdRes.leftButton);
		btnLeft.setVisibility(View.GONE);

		final View btnRight = getActivity().findViewById(IdRes.rightButton);
		btnRight.setVisibility(View.GONE);
		return webView;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public GameMenuWebView openMenuWithSplash(final Activity activity, final String appName, final String params,
			final String useId, final String version, final Handler handler,
			final GameCallback listener) {

		Logger.logDebug("init");
		
		// The return value is assigned again here, although initBase already stored it in
		// webView.
		webView = initBase(activity, appName, params, (ProgressBar) activity.findViewById(IdRes.menuProgress), useId, false, handler, listener);
		
		titleView = (TextView) activity.findViewById(IdRes.menuTitle);
		// The title shows useId, the same value passed to initBase as its base argument.
		titleView.setText(useId);

		final TextView versionText = (TextView) activity.findViewById(IdRes.versionText);

        // For example, version "2.0" shows "Ver. 2.0".
        final String ver_str = "Ver. " + version;
        versionText.setText(ver_str);

		try {
			titleView = (TextView) activity.findViewById(IdRes.menuTitle);
			drawer = (ExtSlidingDrawer) activity.findViewById(IdRes.slidingDrawer);
		} catch (Exception e) {
			Logger.logError("layout error e:" + e.toString());
		}

		drawer.animateOpen();
		drawer.setOnDrawerOpenListener(new DrawerOpenListener(this));
		drawer.setOnDrawerCloseListener(new DrawerCloseListener(this));
		try {
			// Each swipe area gets its own SwipeTouchListener, so a fling on either one sends the
			// open or close messages.
			final RelativeLayout swipeArea = (RelativeLayout) activity.findViewById(IdRes.swipeArea);
			swipeArea.setOnTouchListener(new SwipeTouchListener(this));

			final RelativeLayout menuSwipeArea = (RelativeLayout) activity.findViewById(IdRes.menuSwipeArea);
			menuSwipeArea.setOnTouchListener(new SwipeTouchListener(this));
			
			final Button back = (Button) activity.findViewById(IdRes.menuActionButton);
			back.setOnClickListener(new MenuActionListener(this));

			final Button update = (Button) activity.findViewById(IdRes.updateButton);
			update.setOnClickListener(new UpdateClickListener(this));

			final Button share = (Button) activity.findViewById(IdRes.shareButton);
			share.setOnClickListener(new ShareClickListener(this));
		} catch (Exception e) {
			Logger.logDebug("GameMenu error e:" + e.toString());
			return webView;
		}

		// Any splash failure is ignored and the web view is still returned.
		try {
			final TextView textview = (TextView) activity.findViewById(IdRes.menuTitle);
			final GameMenuSplash splash = (GameMenuSplash) activity.findViewById(IdRes.menuSplash);
			splash.set(textview);
			splash.start();
		} catch (Exception e) {
		}
		return webView;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void showGameUpdate() {
		// Shows the update layout in place of the version layout; hideGameUpdate reverses this.
		Logger.logDebug("visibleGameUpdate");
		((LinearLayout)getActivity().findViewById(IdRes.gameUpdateLayout)).setVisibility(View.VISIBLE);
		((LinearLayout)getActivity().findViewById(IdRes.versionLayout)).setVisibility(View.GONE);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setIconResource(final int resId) {
		((ImageView) getActivity().findViewById(IdRes.iconImage)).setImageResource(resId);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void hideGameUpdate(final Activity activity, final String version) {
		try {
			// Also rewrites the version text, for example "Ver. 1.3" for version "1.3".
			Logger.logDebug("invisibleGameUpdate");
			((LinearLayout)activity.findViewById(IdRes.gameUpdateLayout)).setVisibility(View.GONE);
			((LinearLayout)activity.findViewById(IdRes.versionLayout)).setVisibility(View.VISIBLE);
			((TextView) activity.findViewById(IdRes.versionText)).setText("Ver. " + version);
		} catch (Exception e) {
			Logger.logError("updateView error e:" + e.toString());
		}
	}
	
	/**
	 * true animates the drawer open and false animates it closed.
	 */
	private void slideDrawer(final boolean on) {
		try {
			if (on) {
				drawer.animateOpen();
			} else {
				drawer.animateClose();
			}
		} catch (NullPointerException e) {
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handleMessage(final Message paramMessage) {
		// 327682 opens the drawer, 327681 and 327683 close it
		switch (paramMessage.what) {
		case 327681:
			// Because drawerOpen is checked first, a message that asks for the drawer's present
			// state does nothing; for example, 327682 while drawerOpen is true is ignored.
			if (drawerOpen) {
				slideDrawer(false);
			}
			break;
			
		case 327682:
			if (!drawerOpen) {
				slideDrawer(true);
			}
			break;
			
		case 327683:
			if (drawerOpen) {
				slideDrawer(false);
			}
			break;
		
		default:
			break;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispatchKeyEvent2(final KeyEvent paramKeyEvent) {
		// Key events go straight to the web view.
		webView.dispatchKeyEvent(paramKeyEvent);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addMenuItem(final SubMenu paramSubMenu) {
		// Only logs; the SubMenu is left unchanged.
		Logger.logDebug("addSubMenu");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setIcon(final String path) {
		// Reads the file at path and decodes it into the icon image. Any failure, such as a
		// missing file, is logged and the icon keeps its previous image.
		try {
			final ImageView icon = (ImageView) getActivity().findViewById(IdRes.iconImage);
			final File file = new File(path);
			final FileInputStream in = new FileInputStream(file);
			final Bitmap bm = BitmapFactory.decodeStream(in);
			in.close();
			icon.setImageBitmap(bm);
		} catch (Exception e) {
			Logger.logDebug("setIcon error path:" + path);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void reload() {
		webView.reload();
	}

}
