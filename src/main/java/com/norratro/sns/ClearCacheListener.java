/*
 * Listens for the positive button of the cache-clear confirmation and clears the host's web view
 * cache when it is clicked.
 */
package com.norratro.sns;

import android.content.DialogInterface;

final class ClearCacheListener implements DialogInterface.OnClickListener {
	final GameWebHost host;

	ClearCacheListener(GameWebHost host) {
		this.host = host;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.host.clearCache();
	}
}
