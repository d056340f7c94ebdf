/*
 * Click handler for the share button. It builds a ShareChooserHelper from the menu's context, app
 * id and extra parameter, then shows its chooser. Each click makes a new helper.
 */
package com.norratro.sns;

import android.view.View;

import com.norratro.utils.android.Logger;
import com.norratro.utils.http.ShareChooserHelper;

final class ShareClickListener implements View.OnClickListener {
	final GameMenu menu;

	ShareClickListener(final GameMenu menu) {
		this.menu = menu;
	}

	public final void onClick(final View v) {
		Logger.logDebug("share");
		final ShareChooserHelper helper = new ShareChooserHelper(menu.getContext(), menu.getAppId(), menu.getExtraParam());
		helper.showShareChooser();
	}
}
