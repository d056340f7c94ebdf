/*
 * Background update check run for the update-check service. It asks the service for a result for
 * gameId and stores the new version under apkUrl when an APK update exists. When an RPK update
 * exists, it stores "true" under rpkKey. It broadcasts the update action at most once. It then
 * stores the check date under timeKey, stops the service and kills its own process, which ends any
 * other work in that process.
 */
package com.norratro.ticket.rpkdata;

import android.content.Intent;
import android.os.Process;

import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;

import java.text.SimpleDateFormat;
import java.util.Date;

final class UpdateCheckRunnable
    implements Runnable
{
    UpdateCheckRunnable(GameDataRPKUpdateCheckService gamedatarpkupdatecheckservice, String s, String s1, String s2, String s3, 
            String s4)
    {
        service = gamedatarpkupdatecheckservice;
        gameId = s;
        apkUrl = s1;
        tag = s2;
        rpkKey = s3;
        timeKey = s4;
    }

    @Override
    public final void run()
    {
        try
        {
            Logger.logDebug("TicketLoaderUpdateCheckService isUpdateCheck");
            Object obj = service.checkUpdate(gameId);
            Intent intent;
            if (((UpdateCheckResult) (obj)).apkUpdate)
            {
                Logger.logDebug("TicketLoaderUpdateCheckService sendBroadcast APK Update");
                PrefsStore.putEncrypted(service.appContext, apkUrl, ((UpdateCheckResult) (obj)).version, tag);
                // An APK-only update broadcasts here. When an RPK update also exists, the
                // broadcast is left to the branch below, so only one goes out.
                if (!((UpdateCheckResult) (obj)).rpkUpdate)
                {
                    intent = new Intent("android.intent.action.ggee.ticketloader.update.893");
                    service.sendBroadcast(intent);
                }
            }
            if (((UpdateCheckResult) (obj)).rpkUpdate)
            {
                Logger.logDebug("TicketLoaderUpdateCheckService sendBroadcast RPK Update");
                obj = new Intent("android.intent.action.ggee.ticketloader.update.893");
                PrefsStore.putEncrypted(service.appContext, rpkKey, "true", tag);
                // The RPK flag is written before the broadcast, so receivers that read rpkKey
                // already see "true".
                service.sendBroadcast(((Intent) (obj)));
            }
        }
        catch(Exception exception) { }
        // remember the date of this check
        String s = "";
        try
        {
            Date date = new Date();
            // The date is formatted as a four-digit year, two-digit month and two-digit day,
            // separated by slashes.
            s = (new SimpleDateFormat("yyyy/MM/dd")).format(Long.valueOf(date.getTime()));
        }
        catch(Exception exception1) { }
        // This runs even when the check above threw, so every attempt records a date. If
        // formatting failed, the empty string is stored instead.
        PrefsStore.putEncrypted(service.appContext, timeKey, s, tag);
        Logger.logDebug("TicketLoaderUpdateCheckService stopSelf");
        service.stopSelf();
        // killProcess ends this process right after stopSelf, so nothing in it runs after this
        // line.
        Process.killProcess(Process.myPid());
    }

    final GameDataRPKUpdateCheckService service;
    final String gameId;
    final String apkUrl;
    final String tag;
    final String rpkKey;
    final String timeKey;
}
