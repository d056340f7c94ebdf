/*
 * Confirms the alert's JsResult when its dialog is cancelled, for example with the back key. The
 * page then continues just as if OK had been pressed.
 */
package com.norratro.sns;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertCancelListener implements DialogInterface.OnCancelListener {
	final JacketChromeClient chromeClient;
	final JsResult result;

	JsAlertCancelListener(final JacketChromeClient chromeClient, final JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public final void onCancel(final DialogInterface paramDialogInterface) {
		result.confirm();
	}
}
