/*
 * Broadcast receiver for the ticket loader update action. register and unregister attach and
 * detach owner.lifecycle on the owner's context for that action, and they log failures instead of
 * throwing. onReceive checks the action and posts a ReloadTask to the owner's handler, so the menu
 * update check runs on the handler's thread and not inside the broadcast callback.
 */
package com.norratro.ticket.rpkdata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norratro.utils.android.Logger;

final class UpdateReceiver extends BroadcastReceiver
{

    UpdateReceiver(GameDataRPK gamedatarpk)
    {
        super();
        owner = gamedatarpk;
    }

    public final void register()
    {
        try
        {
            IntentFilter intentfilter = new IntentFilter("android.intent.action.ggee.ticketloader.update.893");
            // The object registered is owner.lifecycle. unregister must remove that same object.
            GameDataRPK.getContext(owner).registerReceiver(owner.lifecycle, intentfilter);
        }
        catch(Exception exception)
        {
            Logger.logError((new StringBuilder("ApplicationsIntentReceiver init e:")).append(exception.toString()).toString());
        }
    }

    public final void unregister()
    {
        try
        {
            // Unregistering an object that is not registered throws IllegalArgumentException,
            // which ends up only in the log here.
            GameDataRPK.getContext(owner).unregisterReceiver(owner.lifecycle);
        }
        catch(Exception exception)
        {
            Logger.logError((new StringBuilder("ApplicationsIntentReceiver destroy e:")).append(exception.toString()).toString());
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        Logger.logDebug((new StringBuilder("ApplicationsIntentReceiver:")).append(intent).toString());
        if (intent.getAction().equals("android.intent.action.ggee.ticketloader.update.893"))
            owner.handler.post(new ReloadTask(this));
    }

    final GameDataRPK owner;
}
