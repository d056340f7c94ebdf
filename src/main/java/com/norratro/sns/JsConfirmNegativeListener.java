/*
 * Cancels the confirm's JsResult when the negative (Cancel) button is pressed, so JavaScript's
 * confirm() returns false.
 */
package com.norratro.sns;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmNegativeListener implements DialogInterface.OnClickListener {
	final JacketChromeClient chromeClient;
	final JsResult result;

	JsConfirmNegativeListener(final JacketChromeClient chromeClient, final JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public final void onClick(final DialogInterface paramDialogInterface, final int paramInt) {
		result.cancel();
	}
}
