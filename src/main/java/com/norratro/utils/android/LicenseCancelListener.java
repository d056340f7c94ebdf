/*
 * Negative-button handler for LicenseDialog that cancels, and so dismisses, the dialog on click.
 */
package com.norratro.utils.android;

import android.content.DialogInterface;

final class LicenseCancelListener implements DialogInterface.OnClickListener {
    final LicenseDialog owner;

    LicenseCancelListener(LicenseDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
