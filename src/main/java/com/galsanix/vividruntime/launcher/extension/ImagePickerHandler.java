/*
 * Handler that turns MyImagePicker message codes into picker actions: what 0 opens the picker's
 * selection popup, 1 starts a camera capture and 2 starts a gallery pick of any image type. Other
 * what values are ignored. Both capture cases launch an activity for result on the picker's
 * activity, and an exception while launching reports false through resultCallback when one is set.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import java.io.File;

final class ImagePickerHandler extends Handler {
	final MyImagePicker picker;
	ImagePickerHandler(MyImagePicker myi){
		picker = myi;
	}
	@Override
	public final void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 0:// select
			picker.selectPopup();
			break;
		case 1:// camera
			try {
				String logMsg = "mAct:"
						+ picker.getActivity();
				Intent rvIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT asks the camera app to write the full-size image to this file URI,
				// so the picture ends up at picker.imagePath rather than in the returned intent.
				rvIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(picker.imagePath)));
				picker.getActivity()
						.startActivityForResult(rvIntent,
								65536);
				logMsg = "aaa mAct:"
						+ picker.getActivity();
			} catch (Exception e) {
				String logMsg = "Cameara error:" + e.toString();
				if (picker.resultCallback != null)
					picker.resultCallback.setResult(false);
			}
			break;
		case 2:// gallery
			try {
				String logMsg = "mAct:"
						+ picker.getActivity();
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				picker.getActivity()
						.startActivityForResult(intent,
								65537);
				logMsg = "aaa mAct:"
						+ picker.getActivity();
			} catch (Exception e) {
				String logMsg = "Gallery error:" + e.toString();
				if (picker.resultCallback != null)
					picker.resultCallback.setResult(false);
			}
			break;
		}
	}
}
