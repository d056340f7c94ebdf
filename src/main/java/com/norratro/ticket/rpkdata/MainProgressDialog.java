/*
 * ProgressDialog tied to a GameDataRPK. It returns false from onSearchRequested, so a search-key
 * press does not open search over it.
 */
package com.norratro.ticket.rpkdata;

import android.app.ProgressDialog;
import android.content.Context;

final class MainProgressDialog extends ProgressDialog
{
    MainProgressDialog(GameDataRPK gamedatarpk, Context context)
    {
        super(context);
        owner = gamedatarpk;
    }

    @Override
    public final boolean onSearchRequested()
    {
        return false;
    }

    final GameDataRPK owner;
}
