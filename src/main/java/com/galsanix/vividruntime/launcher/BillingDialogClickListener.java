/*
 * Handles a dialog button by ending BillingActivity through finishWithResult, whichever button was
 * pressed.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

final class BillingDialogClickListener implements android.content.DialogInterface.OnClickListener {

    final BillingActivity activity;

    BillingDialogClickListener(BillingActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.finishWithResult();
    }
}
