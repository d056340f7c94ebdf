/*
 * Click listener that dismisses the dialog and then sends message code 2, with no object, to the
 * picker's handler. The work for this choice is left to that handler's case 2.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.os.Message;
import android.view.View;

/**
 * Dismisses the dialog and posts message 2 to the picker.
 */
final class ImagePickerSecondClickListener implements View.OnClickListener {
	final AlertDialog			dialog;
	final MyImagePicker	picker;

	ImagePickerSecondClickListener(MyImagePicker picker, AlertDialog dialog) {
		this.picker = picker;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		// obtainMessage takes a message from the shared pool instead of allocating a new one.
		Message msg = picker.handler.obtainMessage(2, null);
		picker.handler.sendMessage(msg);
	}
}
