/*
 * Click handler for the update-confirm dialog; it reaches the web view through its owner and calls
 * update.
 */
package com.norratro.ticket;

import android.content.DialogInterface;

final class UpdateConfirmClickListener implements DialogInterface.OnClickListener
{
    final UpdateCheckListener owner;

    UpdateConfirmClickListener(UpdateCheckListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        try
        {
            // Any exception, such as a null menuCallback, is silently ignored.
            owner.webView.menuCallback.update();
        }
        catch (Exception e)
        {
        }
    }
}
