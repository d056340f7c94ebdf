/*
 * Dialog button handler that opens the stored url with a VIEW intent from the owner's context. Any
 * failure, such as no app able to handle the URI, is swallowed, and the click does nothing.
 */
package com.norratro.ticket.rpkdata;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UrlOpenClickListener
    implements android.content.DialogInterface.OnClickListener
{
    UrlOpenClickListener(GameDataRPK gamedatarpk, String s)
    {
        owner = gamedatarpk;
        url = s;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        try
        {
            GameDataRPK.getContext(owner).startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
        catch(Exception exception)
        {
            return;
        }
    }

    final GameDataRPK owner;
    final String url;
}
