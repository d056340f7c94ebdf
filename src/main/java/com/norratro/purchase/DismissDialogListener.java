/*
 * Click handler that dismisses the dialog whose id is in the activity's dialogCode field at the
 * moment of the click.
 */
package com.norratro.purchase;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener
{
    final PurchaseActivityBase activity;

    DismissDialogListener(PurchaseActivityBase activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.dismissDialog(activity.dialogCode);
    }

}
