/*
 * Click handler for the menuActionButton: it logs the click and calls onPause on the menu's
 * listener.
 */
package com.norratro.sns;

import android.view.View;

import com.norratro.utils.android.Logger;

final class MenuActionListener implements View.OnClickListener {
	final GameMenu menu;

	MenuActionListener(final GameMenu menu) {
		this.menu = menu;
	}

	public final void onClick(final View v) {
		Logger.logDebug("onClick");
		menu.getListener().onPause();
	}
}
