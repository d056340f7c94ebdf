/*
 * TimerTask that, when it fires, reports false through the picker's focusCallback if one is set.
 */
package com.galsanix.vividruntime.launcher.extension;

import java.util.TimerTask;

final class ImagePickerTimeoutTask extends TimerTask {
	final MyImagePicker picker;
	ImagePickerTimeoutTask(MyImagePicker myi){
		picker = myi;
	}
	@Override
	public final void run() {
		if (picker.focusCallback != null) {
			picker.focusCallback.setResult(false);
		}
	}
}
