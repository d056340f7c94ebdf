/*
 * Dialog button listener that finishes the web purchase activity whichever button was pressed.
 */
package com.norratro.purchase;

import android.content.DialogInterface;

final class PurchaseClickListener
  implements DialogInterface.OnClickListener
{
  final WebPurchaseActivity activity;

  PurchaseClickListener(WebPurchaseActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
