/*
 * Shows a cancelable dialog with the text "Game Version : " followed by the given version, a
 * localized close button that cancels it, and the key filter from DialogUtils.disableMenuKey.
 */
package com.norratro.utils.android;

import android.app.AlertDialog;
import android.content.Context;

import com.galsanix.vividruntime.launcher.StringIds;

public final class VersionDialog {
	private Context context;

	public VersionDialog(Context context) {
		this.context = context;
	}

	public final void showGameVersion(String version) {
		String message = "Game Version : " + version;
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		DialogUtils.disableMenuKey(builder);
		builder.setMessage(message);
		builder.setNegativeButton(this.context.getString(StringIds.versionCloseLabel), new VersionDialogCancelListener(this));
		builder.setCancelable(true);
		builder.show();
	}
}
