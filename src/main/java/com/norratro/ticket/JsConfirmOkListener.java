/*
 * OK-button handler for a JavaScript confirm dialog: confirming the JsResult makes the page's
 * confirm() call return true and unblocks the page. Back is handled by the cancel listener
 * instead.
 */
package com.norratro.ticket;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmOkListener implements DialogInterface.OnClickListener {
    final TicketChromeClient client;
    final JsResult result;

    JsConfirmOkListener(final TicketChromeClient client, final JsResult result) {
        this.client = client;
        this.result = result;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        result.confirm();
    }
}
