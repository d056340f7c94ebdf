/*
 * Reads the download URL from string resources, opens it with an ACTION_VIEW intent and then kills
 * this process.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

/** Listener for clicks on the Download APK button. */
final class DownloadApkClickListener implements DialogInterface.OnClickListener {
	final LaunchGameManager manager;

	DownloadApkClickListener(final LaunchGameManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final String url = manager.getContext().getString(StringIds.apkDownloadUrl);
		final String logStr = "apk download url:" + url;
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets the viewer start from a context that need not be an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		manager.getContext().startActivity(intent);
		// The viewer is started before this call because nothing in the process runs after it.
		Process.killProcess(Process.myPid());
	}
}
