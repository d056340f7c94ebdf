/*
 * ProgressDialog shown while installing. It returns false from onSearchRequested, so the search
 * key does not open search over it.
 */
package com.norratro.ticket.rpkdata;

import android.app.ProgressDialog;
import android.content.Context;

final class InstallProgressDialog extends ProgressDialog
{
    InstallProgressDialog(ShowInstallProgress showinstallprogress, Context context)
    {
        super(context);
        owner = showinstallprogress;
    }

    @Override
    public final boolean onSearchRequested()
    {
        return false;
    }

    final ShowInstallProgress owner;
}
