/*
 * Shows JavaScript alert and confirm requests from the JacketView as native dialogs and drives its
 * progress bar. Each dialog gets listeners that hold the JsResult. An alert confirms on OK or on
 * cancel. A confirm dialog confirms on OK and cancels on Cancel or when dismissed. Returning true
 * tells the WebView the dialog is handled, so the script waits for the result.
 */
package com.norratro.sns;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class JacketChromeClient extends WebChromeClient {
	final JacketView view;

	JacketChromeClient(final JacketView view) {
		this.view = view;
	}

	@Override
	public final boolean onJsAlert(final WebView webView, final String url, final String message, final JsResult result) {
		// The view's context must be an Activity, or this cast throws.
		new AlertDialog.Builder((Activity) view.getContext())
		.setMessage(message)
		.setOnCancelListener(new JsAlertCancelListener(this, result))
        .setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, result))
        .create()
        .show();
		return true;
	}

	@Override
	public final boolean onJsConfirm(final WebView webView, final String url, final String message, final JsResult result) {
		new AlertDialog.Builder((Activity) view.getContext())
		.setMessage(message)
		.setOnCancelListener(new JsConfirmCancelListener(this, result))
        .setPositiveButton(android.R.string.ok, new JsConfirmOkListener(this, result))
        .setNegativeButton(android.R.string.cancel, new JsConfirmNegativeListener(this, result))
        .create()
        .show();
		return true;
	}

	@Override
	public final void onProgressChanged(final WebView webView, final int progress) {
		try {
			if (view.mProgressBar != null) {
				// The bar is hidden once progress passes 36; for example, 36 keeps it visible and
				// 37 hides it. Any exception is ignored.
				if (progress > 36) {
					view.mProgressBar.setVisibility(View.GONE);
				} else {
					view.mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
		}
	}
}
