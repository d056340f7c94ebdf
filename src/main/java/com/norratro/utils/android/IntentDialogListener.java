/*
 * Positive-button handler for showIntentDialog: on click it starts the stored intent from the
 * activity when one is set, then finishes that activity when finishWithOK is true.
 */
package com.norratro.utils.android;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class IntentDialogListener implements DialogInterface.OnClickListener {
    final Intent intent;
    final Activity activity;
    final boolean finishWithOK;

    IntentDialogListener(Intent intent, Activity activity, boolean finishWithOK) {
        this.intent = intent;
        this.activity = activity;
        this.finishWithOK = finishWithOK;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.intent != null) {
            // A failed launch is swallowed so that the finish step below still runs.
            try {
                this.activity.startActivity(this.intent);
            } catch (Exception e) {
            }
        }
        if (this.finishWithOK) {
            this.activity.finish();
        }
    }
}
