/*
 * Listens for the positive button of the finish confirmation; a click calls the host's
 * onMenuClosed and ignores the dialog and button arguments.
 */
package com.norratro.sns;

import android.content.DialogInterface;

/**
 * ゲーム終了
 */
final class FinishListener implements DialogInterface.OnClickListener {
	final GameWebHost host;

	FinishListener(GameWebHost host) {
		this.host = host;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.host.onMenuClosed();
	}
}
