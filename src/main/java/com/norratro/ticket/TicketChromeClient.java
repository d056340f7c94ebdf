package com.norratro.ticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public final class TicketChromeClient extends WebChromeClient {
    private ProgressBar progressBar = null;

    public TicketChromeClient(final ProgressBar bar) {
        progressBar = bar;
    }

    /* (non-Javadoc)
     * @see android.webkit.WebChromeClient#onJsAlert(android.webkit.WebView, java.lang.String, java.lang.String, android.webkit.JsResult)
     */
    @Override
    public final boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
        // Returning true tells the WebView the alert is handled here, so it shows no dialog of its
        // own. The page waits until the OK listener confirms the result, on OK or on back.
        new AlertDialog.Builder((Activity) view.getContext())
                .setMessage(message)
                .setOnCancelListener(new JsAlertOkListener(this, result))
                .setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, result))
                .create()
                .show();

        return true;
    }

    /* (non-Javadoc)
     * @see android.webkit.WebChromeClient#onJsConfirm(android.webkit.WebView, java.lang.String, java.lang.String, android.webkit.JsResult)
     */
    @Override
    public final boolean onJsConfirm(final WebView view, final String url, final String message, final JsResult result) {
        // Both buttons and back settle the JsResult, so the page's confirm() call returns true on
        // OK and false on Cancel or back.
        new AlertDialog.Builder((Activity) view.getContext())
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, new JsConfirmOkListener(this, result))
            .setOnCancelListener(new JsConfirmCancelListener(this, result))
            .setNegativeButton(android.R.string.cancel, new JsConfirmCancelListener(this, result))
            .create()
            .show();
        return true;
    }

    /* (non-Javadoc)
     * @see android.webkit.WebChromeClient#onProgressChanged(android.webkit.WebView, int)
     */
    @Override
    public final void onProgressChanged(final WebView view, final int newProgress) {
        // Any exception from the progress bar is swallowed so that a progress update never breaks
        // page loading.
        try {
            if (progressBar != null) {
                // At 100 the bar is hidden. Any lower value shows it again, so a new load brings
                // it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (final Exception e) {
        }
    }
}
