/*
 * Handles taps on the finish dialog, whether they come from its positive and negative buttons or
 * from rows of the list built by FinishDialog. List positions are read relative to
 * finishDialog.defaultMenuPosition, which is 1 when an extra first row was added and 0 otherwise.
 * Any exception is logged and swallowed.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.AnalyticsTracker;

/** Listener for clicking the finish dialog. */
final class FinishClickListener implements DialogInterface.OnClickListener {
	final FinishDialog finishDialog;

	FinishClickListener(final FinishDialog finishDialog) {
		this.finishDialog = finishDialog;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		try {
			final String logStr = "onClick:" + which;
			// Cleared first, so isShowing() reports false whichever branch runs.
			finishDialog.dialog = null;
			// Example with defaultMenuPosition 1: row 1 opens the link, row 2 exits and row 3
			// cancels. Row 0 falls through to the branches below. BUTTON_POSITIVE and
			// BUTTON_NEGATIVE are negative, so they never collide with row indexes.
			if (which == DialogInterface.BUTTON_POSITIVE
					|| which == finishDialog.defaultMenuPosition + 1) {
				AnalyticsTracker.trackPage("exitgame");
				finishDialog.listener.onExit();
			} else if (which == DialogInterface.BUTTON_NEGATIVE
					|| which == finishDialog.defaultMenuPosition + 2) {
				// Cancel.
			} else if (which == (finishDialog.defaultMenuPosition + 0)) {
				// Go to game center.
				AnalyticsTracker.trackPage("gogamecenter");
				// The link-continue row opens with a null URL.
				finishDialog.listener.onUrlOpen(null);
			} else if (LaunchConfig.getInstance().getReschk()) {
				// Check resources.
				try {
					((ResourceCheckView) GameViewManager.getInstance()
							.getView(12)).showSettingsDialog();
				} catch (final Exception ex) {
				}
			} else if (ServiceProvider.isNotLauncher(finishDialog.context)) {
				// Jacket.
				try {
					// Reached when the extra first row is tapped outside resource-check mode and
					// the app is not running as the launcher.
					final Jacket jacket = (Jacket) GameViewManager
							.getInstance().getView(8);
					jacket.setAddPost("targetPageCode=MYPAGE");
					jacket.openJacket(LaunchConfig.getInstance().getAppId());
				} catch (final Exception ex) {
				}
			} else {
				// Remaining case for the extra row: open a URL for the current app id.
				finishDialog.listener.onUrlOpen(LaunchConfig.getInstance()
						.getAppId());
			}
		} catch (final Exception e) {
			Logger.logError("onClick error " + e.toString());
		}
	}
}
