/*
 * Handles clicks in shareViaTwitter's dialog. The row index picks the package from
 * owner.resolvedApps. The message is sent to it, and the tweet URL is kept as data for the
 * ACTION_VIEW retry in sendToPackage.
 */
package com.norratro.utils.http;

import android.content.DialogInterface;
import android.content.pm.ResolveInfo;

final class TwitterClickListener implements DialogInterface.OnClickListener {
	TwitterClickListener(final ShareIntentHelper outerClass, final String url) {
		owner = outerClass;
		this.urlStr = url;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.sendToPackage(((ResolveInfo) owner.resolvedApps.get(which)).activityInfo.packageName, owner.m_message, urlStr);
	}

	private final ShareIntentHelper owner;
	final String urlStr;
}
