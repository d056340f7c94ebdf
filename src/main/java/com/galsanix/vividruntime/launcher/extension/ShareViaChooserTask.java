/*
 * Runnable that builds a ShareIntentHelper from the launch object's context and app ID, the text
 * and an empty fourth argument, then calls its shareViaChooser.
 */
package com.galsanix.vividruntime.launcher.extension;

import com.norratro.utils.http.ShareIntentHelper;

/**
 * select share method.
 */
final class ShareViaChooserTask implements Runnable {
	final String		text;
	final MyLaunch	launch;

	ShareViaChooserTask(MyLaunch launch, String text) {
		this.launch = launch;
		this.text = text;
	}

	@Override
	public final void run() {
		ShareIntentHelper helper =
			new ShareIntentHelper(launch.getContext(), launch.getAppID(), text, "");
		helper.shareViaChooser();
	}
}
