/*
 * Click handler for the update button: it logs the click, then asks the menu's listener to reload.
 */
package com.norratro.sns;

import android.view.View;

import com.norratro.utils.android.Logger;

final class UpdateClickListener implements View.OnClickListener {
	final GameMenu menu;

	UpdateClickListener(final GameMenu menu) {
		this.menu = menu;
	}

	public final void onClick(final View v) {
		Logger.logDebug("update");
		menu.getListener().reload();
	}
}
