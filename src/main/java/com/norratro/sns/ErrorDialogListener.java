/*
 * Handles clicks on an error dialog. Only the value -1, DialogInterface.BUTTON_POSITIVE, sends
 * message 6 to the web view's callbackHandler; every other button does nothing.
 */
package com.norratro.sns;

import android.content.DialogInterface;
import android.os.Message;

final class ErrorDialogListener implements DialogInterface.OnClickListener {
	final GameMenuWebView webView;

	ErrorDialogListener(final GameMenuWebView webView) {
		this.webView = webView;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void onClick(final DialogInterface dialog, final int which) {
		final String log = "onClick:" + which;
		switch (which) {
		case -1:
			final Message msg = webView.callbackHandler.obtainMessage(6, null);
			webView.callbackHandler.sendMessage(msg);
			break;

		default:
			break;
		}
	}
}
