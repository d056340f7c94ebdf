/*
 * Listens for the positive button of the restart confirmation; a click calls the host's onResume
 * and ignores the dialog and button arguments.
 */
package com.norratro.sns;

import android.content.DialogInterface;

/**
 * Reload後ゲーム復帰
 */
final class ReloadListener implements DialogInterface.OnClickListener {
	final GameWebHost host;

	ReloadListener(GameWebHost host) {
		this.host = host;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.host.onResume();
	}
}
