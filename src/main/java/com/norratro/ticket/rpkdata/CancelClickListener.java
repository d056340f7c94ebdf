/*
 * Dialog button handler for cancelling. It marks the owning GameDataRPK as cancelled, then asks
 * the owner's downloader to cancel the download for the owner's appId.
 */
package com.norratro.ticket.rpkdata;

import android.content.DialogInterface;

final class CancelClickListener
    implements android.content.DialogInterface.OnClickListener
{
    CancelClickListener(GameDataRPK gamedatarpk)
    {
        owner = gamedatarpk;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        GameDataRPK.setCancelled(owner, true);
        owner.downloader.applicationDownloadCancel(owner.appId);
    }

    final GameDataRPK owner;
}
