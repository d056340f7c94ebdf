/*
 * Cancels the confirm's JsResult when the dialog is dismissed without a button. JavaScript's
 * confirm() then returns false, as with the Cancel button.
 */
package com.norratro.sns;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmCancelListener implements DialogInterface.OnCancelListener {
	final JacketChromeClient chromeClient;
	final JsResult result;

	JsConfirmCancelListener(final JacketChromeClient chromeClient, final JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public final void onCancel(final DialogInterface paramDialogInterface) {
		result.cancel();
	}
}
