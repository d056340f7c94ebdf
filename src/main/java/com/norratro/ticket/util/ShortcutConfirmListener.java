/*
 * Positive-button handler for the shortcut confirmation dialog that checkShortcut posts; a click
 * sends the home-screen shortcut request through makeShortcut.
 */
package com.norratro.ticket.util;

import android.content.Context;
import android.content.DialogInterface;

final class ShortcutConfirmListener implements DialogInterface.OnClickListener {
    final Context context;

    ShortcutConfirmListener(final Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        TicketShortcutUtil.makeShortcut(context);
    }
}
