/*
 * OK handler for the volume dialog: reads the slider and mute box when clicked, writes both to
 * UserConfig, then saves once.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.galsanix.vividruntime.core.UserConfig;

final class VolumeOkListener implements DialogInterface.OnClickListener {
	final SeekBar volumeBar;
	final CheckBox optionBox;
	final SettingsDialog dialog;
	VolumeOkListener(SettingsDialog settings, SeekBar mVolume, CheckBox mVolumeMute) {
		this.dialog = settings;
		this.volumeBar = mVolume;
		this.optionBox = mVolumeMute;
	}

	/* (非 Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		int     volume	= volumeBar.getProgress();
		boolean mute	= optionBox.isChecked();

		// Both values are set before the single save, so they are stored together.
		UserConfig.getInstance().setVolume(volume);
		UserConfig.getInstance().setVolumeMute(mute);
		UserConfig.getInstance().save();
	}
}
