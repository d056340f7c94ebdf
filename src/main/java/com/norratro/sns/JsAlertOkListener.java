/*
 * Confirms the alert's JsResult when OK is pressed, which releases the script that raised the
 * alert. The outcome is the same as cancelling the dialog.
 */
package com.norratro.sns;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertOkListener implements DialogInterface.OnClickListener {
	final JacketChromeClient chromeClient;
	final JsResult result;

	JsAlertOkListener(final JacketChromeClient chromeClient, final JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public final void onClick(final DialogInterface paramDialogInterface, final int paramInt) {
		result.confirm();
	}
}
