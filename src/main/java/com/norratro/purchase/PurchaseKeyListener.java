/*
 * Key listener for the purchase dialog that swallows two keys. All other keys return false, so the
 * dialog handles them as usual.
 */
package com.norratro.purchase;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PurchaseKeyListener
  implements DialogInterface.OnKeyListener
{
  final WebPurchaseActivity activity;

  PurchaseKeyListener(WebPurchaseActivity activity)
  {
    this.activity = activity;
  }

  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // Consumes the camera and search keys
    switch (keyCode)
    {
    default:
      return false;
    // These cases fall out of the switch to the return true below.
    case 84:
    case 27:
    }
    return true;
  }
}
