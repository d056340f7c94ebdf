/*
 * Builds two non-cancelable settings dialogs from layouts, one for volume and mute and one for
 * vibration, each preloaded from UserConfig. UserConfig changes only when OK is pressed, through
 * VolumeOkListener or ToggleOkListener, which both save. While the volume dialog is open,
 * VolumeSeekListener keeps its number label in step with the slider.
 */
package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galsanix.vividruntime.core.UserConfig;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.Logger;

public final class SettingsDialog {
	private Activity activity;

	public SettingsDialog(Activity activity)
	{
		this.activity = activity;
	}

	// 音量設定
	public final void showVolumeDialog()
	{
		Logger.logDebug("showVolumeDialog start");

		AlertDialog.Builder		builder		= new AlertDialog.Builder(activity);
		LayoutInflater			factory		= LayoutInflater.from(activity);
		View					layout		= factory.inflate(LayoutIds.volumeDialog, 
												(ViewGroup)activity.findViewById(IdRes.volumeDialogRoot));
	    
	    // キー操作制御
	    DialogUtils.disableMenuKey(builder);
	    
	    builder.setView(layout);
		builder.setTitle(StringIds.settingsTitle);
		// Not cancelable, so OK is the only way out and it always writes the shown values back.
		builder.setCancelable(false);

		SeekBar mVolume       = (SeekBar)layout.findViewById(IdRes.volumeSeekBar);
		TextView mVolumeText  = (TextView)layout.findViewById(IdRes.volumeValue);
		CheckBox mVolumeMute  = (CheckBox)layout.findViewById(IdRes.volumeMute);
		// Slider, label and mute box start from the stored values, so pressing OK without changes
		// saves the same settings.
		mVolume.setProgress(UserConfig.getInstance().getVolume());
		mVolumeText.setText(Integer.toString(UserConfig.getInstance().getVolume()));
		mVolumeMute.setChecked(UserConfig.getInstance().isVolumeMute());
		mVolume.setOnSeekBarChangeListener(new VolumeSeekListener(this, mVolumeText));
		
		// The listener reads the slider and box at click time, not when the dialog is built.
		builder.setPositiveButton("OK", new VolumeOkListener(this, mVolume, mVolumeMute));

		builder.show(); 
	}
	
	public final void showToggleDialog()
	{
		AlertDialog.Builder		builder		= new AlertDialog.Builder(activity);
	    LayoutInflater			factory		= LayoutInflater.from(activity);
	    View					layout		= factory.inflate(LayoutIds.toggleDialog, 
	    										(ViewGroup)activity.findViewById(IdRes.toggleDialogRoot));
	    
	    // キー操作制御
	    DialogUtils.disableMenuKey(builder);

	    builder.setView(layout);
		builder.setTitle(StringIds.settingsTitle);
		builder.setCancelable(false);

		ToggleButton mToggle = (ToggleButton)layout.findViewById(IdRes.vibrationToggle);
		// The toggle starts from the stored vibration setting; ToggleOkListener reads it only when
		// OK is clicked.
		mToggle.setChecked(UserConfig.getInstance().isVibrationEnabled());
		
		builder.setPositiveButton("OK", new ToggleOkListener(this, mToggle));

		builder.show(); 
	}
}
