/*
 * Keeps the volume dialog's number label equal to the slider: every callback, whether a drag
 * starts, moves or ends, writes the slider's current progress as text.
 */
package com.galsanix.vividruntime.launcher;

import android.widget.SeekBar;
import android.widget.TextView;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final TextView		valueText;
	final SettingsDialog dialog;

	VolumeSeekListener(SettingsDialog settings, TextView view ) {
		this.dialog = settings;
		this.valueText	= view;
	}

	/* (非 Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Reads getProgress instead of the progress argument; both hold the same value here.
		int now_progress = seekBar.getProgress();
		valueText.setText(Integer.toString(now_progress));
	}

	/* (非 Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// Start and stop repeat the same update, so the label matches the slider at those moments
		// too.
		int now_progress = seekBar.getProgress();
		valueText.setText(Integer.toString(now_progress));
	}

	/* (非 Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		int now_progress = seekBar.getProgress();
		valueText.setText(Integer.toString(now_progress));
	}
}
