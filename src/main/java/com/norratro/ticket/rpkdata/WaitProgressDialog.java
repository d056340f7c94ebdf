/*
 * ProgressDialog used by ResultHandler as the wait spinner. It returns false from
 * onSearchRequested, so the search key does not open search over it.
 */
package com.norratro.ticket.rpkdata;

import android.app.ProgressDialog;
import android.content.Context;

final class WaitProgressDialog extends ProgressDialog
{
    WaitProgressDialog(ResultHandler resulthandler, Context context)
    {
        super(context);
        owner = resulthandler;
    }

    @Override
    public final boolean onSearchRequested()
    {
        return false;
    }

    final ResultHandler owner;
}
