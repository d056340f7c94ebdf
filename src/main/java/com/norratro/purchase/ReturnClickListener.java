/*
 * On click, finishes the activity with result code 1 and then dismisses the dialog whose id is in
 * dialogCode.
 */
package com.norratro.purchase;

import android.view.View;

final class ReturnClickListener implements View.OnClickListener
{
    final PurchaseActivityBase activity;

    ReturnClickListener(PurchaseActivityBase activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finishWithResult(1);
        activity.dismissDialog(activity.dialogCode);
    }

}
