/*
 * Dialog button handler that sends message 56 to the owner's handler. ResultHandler turns 56 into
 * another GameDataRPK.startInstall call.
 */
package com.norratro.ticket.rpkdata;

import android.content.DialogInterface;

final class RetryClickListener
    implements android.content.DialogInterface.OnClickListener
{
    RetryClickListener(GameDataRPK gamedatarpk)
    {
        owner = gamedatarpk;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        owner.handler.sendMessage(owner.handler.obtainMessage(56, null));
    }

    final GameDataRPK owner;
}
