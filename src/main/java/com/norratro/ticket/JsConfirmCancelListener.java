package com.norratro.ticket;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * The Cancel button, or back, for a JavaScript confirm. It makes the page's confirm() return false.
 */
final class JsConfirmCancelListener implements DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener {
    final TicketChromeClient client;
    final JsResult result;

    JsConfirmCancelListener(final TicketChromeClient client, final JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        result.cancel();
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        result.cancel();
    }
}
