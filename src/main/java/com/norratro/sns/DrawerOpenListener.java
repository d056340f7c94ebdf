/*
 * When the sliding drawer opens, focuses the title, shows the opened image and hides the closed
 * one. It then sets GameMenu.drawerOpen, so later open messages leave the drawer alone.
 */
package com.norratro.sns;

import android.view.View;
import android.widget.ImageView;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.IdRes;
import com.norratro.utils.android.Logger;

final class DrawerOpenListener implements OnDrawerOpenListener {
	final GameMenu menu;

	DrawerOpenListener(final GameMenu menu) {
		this.menu = menu;
	}

	public final void onDrawerOpened() {
		Logger.logDebug("onDrawerOpened");
		menu.titleView.requestFocus();
		((ImageView) menu.drawer.findViewById(IdRes.drawerOpenedImage)).setVisibility(View.VISIBLE);
		((ImageView) menu.drawer.findViewById(IdRes.drawerClosedImage)).setVisibility(View.GONE);
		menu.drawerOpen = true;
		// Focus ends on the menuTitle view found inside the drawer, which is requested after
		// menu.titleView.
		final TextView mTitle = (TextView) menu.drawer.findViewById(IdRes.menuTitle);
		mTitle.requestFocus();
	}
}
