/*
 * Click listener that dismisses the picker dialog. If a result callback is set, it then completes
 * that callback with false, so whatever waits on it is released.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.view.View;

/**
 * Dismisses the dialog and releases the pending result with false.
 */
final class ImagePickerCancelClickListener implements View.OnClickListener {
	final AlertDialog			dialog;
	final MyImagePicker	picker;

	ImagePickerCancelClickListener(MyImagePicker picker, AlertDialog dialog) {
		this.picker = picker;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		// The callback is null when nothing is waiting, so it is checked before use.
		if(picker.resultCallback != null) {
			picker.resultCallback.setResult(false);
		}
	}
}
