/*
 * Runnable posted for load types 2 and 3 in update mode; it shows the update-error string as a
 * dialog using the web view's context, with no activity passed.
 */
package com.norratro.ticket;

import com.norratro.utils.android.DialogUtils;
import com.norratro.vividruntime.gg_893.R;

final class UpdateErrorRunnable implements Runnable {
    final TicketLoadListener listener;

    UpdateErrorRunnable(final TicketLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        DialogUtils.showIntentDialog(null, listener.webView.getContext(), listener.webView.getContext().getString(R.string.ggee_ticket_rpk_update_error), false, null);
    }
}
