/*
 * Confirms the confirm's JsResult when OK is pressed, so JavaScript's confirm() returns true. No
 * other listener gives true.
 */
package com.norratro.sns;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmOkListener implements DialogInterface.OnClickListener {
	final JacketChromeClient chromeClient;
	final JsResult result;

	JsConfirmOkListener(final JacketChromeClient chromeClient, final JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public final void onClick(final DialogInterface paramDialogInterface, final int paramInt) {
		result.confirm();
	}
}
