/*
 * When the sliding drawer closes, moves focus to the menu's web view and swaps the opened image
 * for the closed one. It then clears GameMenu.drawerOpen, which handleMessage checks before it
 * animates the drawer.
 */
package com.norratro.sns;

import android.view.View;
import android.widget.ImageView;
import android.widget.SlidingDrawer.OnDrawerCloseListener;

import com.galsanix.vividruntime.launcher.IdRes;
import com.norratro.utils.android.Logger;

final class DrawerCloseListener implements OnDrawerCloseListener {
	final GameMenu menu;

	DrawerCloseListener(final GameMenu menu) {
		this.menu = menu;
	}

	public final void onDrawerClosed() {
		Logger.logDebug("onDrawerClosed");
		menu.webView.requestFocus();
		((ImageView) menu.drawer.findViewById(IdRes.drawerOpenedImage)).setVisibility(View.GONE);
		((ImageView) menu.drawer.findViewById(IdRes.drawerClosedImage)).setVisibility(View.VISIBLE);
		menu.drawerOpen = false;
	}
}
