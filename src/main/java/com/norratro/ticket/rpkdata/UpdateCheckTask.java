/*
 * Runnable that shows the wait spinner through the owner's handler, then asks the owner whether an
 * update exists. When one does, it tracks an "updategame" page view, sets mode to "update" and
 * starts the download. Otherwise, this task does nothing more. Errors are only logged.
 */
package com.norratro.ticket.rpkdata;

import com.norratro.utils.android.Logger;
import com.norratro.utils.http.AnalyticsTracker;

final class UpdateCheckTask implements Runnable
{
    UpdateCheckTask(GameDataRPK gamedatarpk)
    {
        owner = gamedatarpk;
    }

    @Override
    public final void run()
    {
        try
        {
            owner.handler.sendMessage(owner.handler.obtainMessage(1, null));
            boolean flag = owner.isUpdate();
            if (flag)
            {
                AnalyticsTracker.trackPage("updategame");
                // mode is set before startDownload so the download runs in update mode.
                owner.mode = "update";
                owner.startDownload();
            }
        }
        catch(Exception exception)
        {
            Logger.logError((new StringBuilder("updatecheck error e:")).append(exception.toString()).toString());
        }
    }

    final GameDataRPK owner;
}
