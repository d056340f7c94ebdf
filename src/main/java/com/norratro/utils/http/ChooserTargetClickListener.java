/*
 * Handles clicks in ShareIntentHelper.shareViaChooser's dialog. The clicked row index picks the
 * package from owner.resolvedApps, which must still be the list the dialog shows, and
 * owner.m_message is sent to that package through sendToPackage.
 */
package com.norratro.utils.http;

import android.content.DialogInterface;
import android.content.pm.ResolveInfo;

final class ChooserTargetClickListener implements DialogInterface.OnClickListener {
	ChooserTargetClickListener(final ShareIntentHelper outerClass) {
		owner = outerClass;
	}

	public void onClick(DialogInterface dialog, int which) {
		/* この送信では URL を渡さない */
		owner.sendToPackage(((ResolveInfo) owner.resolvedApps.get(which)).activityInfo.packageName, owner.m_message, null);
	}

	private final ShareIntentHelper owner;
}
