/*
 * Negative-button handler for VersionDialog; a click cancels, and so dismisses, the dialog.
 */
package com.norratro.utils.android;

import android.content.DialogInterface;

final class VersionDialogCancelListener implements DialogInterface.OnClickListener {
    final VersionDialog owner;

    VersionDialogCancelListener(VersionDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
