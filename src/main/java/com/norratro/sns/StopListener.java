/*
 * Listens for the positive button of the stop confirmation; a click calls the host's onBack and
 * ignores the dialog and button arguments.
 */
package com.norratro.sns;

import android.content.DialogInterface;

/**
 * ストップ後ゲーム終了
 */
final class StopListener implements DialogInterface.OnClickListener {
	final GameWebHost host;

	StopListener(GameWebHost host) {
		this.host = host;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.host.onBack();
	}
}
