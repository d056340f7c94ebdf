/*
 * Dialog button handler that closes the owner's activity with finish(), whichever button index i
 * was pressed.
 */
package com.norratro.ticket.rpkdata;

import android.content.DialogInterface;

final class FinishClickListener
    implements android.content.DialogInterface.OnClickListener
{
    FinishClickListener(GameDataRPK gamedatarpk)
    {
        owner = gamedatarpk;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        owner.activity.finish();
    }

    final GameDataRPK owner;
}
