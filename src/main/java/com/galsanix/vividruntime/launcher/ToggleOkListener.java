/*
 * OK handler for the vibration dialog: copies the toggle's state into UserConfig and saves it.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;
import android.widget.ToggleButton;

import com.galsanix.vividruntime.core.UserConfig;

final class ToggleOkListener implements DialogInterface.OnClickListener {
	final ToggleButton toggle;
	final SettingsDialog dialog;
	ToggleOkListener(SettingsDialog settings, ToggleButton mToggle) {
		this.dialog = settings;
		this.toggle = mToggle;
	}

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Read at click time, so the final toggle position is what gets stored.
		boolean feedback = toggle.isChecked();
		UserConfig.getInstance().setVibration(feedback);
		UserConfig.getInstance().save();
	}
}
