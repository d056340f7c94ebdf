/*
 * Click handler that ends the purchase activity with result 0 and then dismisses the dialog whose
 * id the activity holds in dialogCode.
 */
package com.norratro.purchase;

import android.view.View;

final class DialogButtonClickListener implements View.OnClickListener
{
	final PurchaseActivityBase activity;

	DialogButtonClickListener(PurchaseActivityBase activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		activity.finishWithResult(0);
		activity.dismissDialog(activity.dialogCode);
	}
}
