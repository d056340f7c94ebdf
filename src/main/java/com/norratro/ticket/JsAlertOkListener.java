package com.norratro.ticket;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * The OK button, or back, for a JavaScript alert. The page stays blocked until confirm() is called.
 */
final class JsAlertOkListener implements DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener {
    final TicketChromeClient client;
    final JsResult result;

    JsAlertOkListener(final TicketChromeClient client, final JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        result.confirm();
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        result.confirm();
    }
}
