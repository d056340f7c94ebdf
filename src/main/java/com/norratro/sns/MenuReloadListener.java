/*
 * Click handler, attached by GameMenu to menuBackButton, that calls onBack on the menu's listener.
 */
package com.norratro.sns;

import android.view.View;

final class MenuReloadListener implements View.OnClickListener {
	final GameMenu menu;

	MenuReloadListener(final GameMenu menu) {
		this.menu = menu;
	}

	public final void onClick(final View v) {
		menu.getListener().onBack();
	}
}
