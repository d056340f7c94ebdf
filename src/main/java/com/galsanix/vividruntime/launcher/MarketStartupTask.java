/*
 * Runs the startup work for the market manager: a one-time cleanup, a C2DM status retry, and then
 * queued messages. It always queues 10001 on handler2. Only when the check date is valid does it
 * also queue 10000 on handler2 and the current messageCode on handler, incrementing messageCode
 * after use.
 */
package com.galsanix.vividruntime.launcher;

import com.galsanix.vividruntime.core.AppDataCleaner;
import com.norratro.c2dm.C2dmStatus;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;
import com.norratro.utils.http.RequestQuery;

// LaunchMarketManagerの独自クラス
final class MarketStartupTask implements Runnable {
    final LaunchMarketManager manager;
    MarketStartupTask(LaunchMarketManager manager) {
        this.manager = manager;
    }

    public final void run() {

        try {
            // An empty stored "cleanapps" value marks the first run. The flag is written before
            // cleanup begins, so cleanup starts at most once, and any error is ignored.
            if (PrefsStore.getDecrypted(manager.getContext(), "cleanapps",
                             "nvme0oda4tyu3gjs").length() == 0) {
                PrefsStore.putEncrypted(manager.getContext(), "cleanapps", "true",
                       "nvme0oda4tyu3gjs");

                if (RequestQuery.checkKeyMatch())  {
                    AppDataCleaner cleaner = new AppDataCleaner(manager.getContext(), LaunchGameManager.getRootDirectory());
                    cleaner.startCleanup();
                }

            }
        } catch (Exception e) {}
        C2dmStatus.retryStatus(manager.getContext());

        manager.handler2.sendMessage(manager.handler2.obtainMessage(10001, null) );

        if ( !manager.isDateValid() ) {
            Logger.logDebug("***** checkApkVersion return ******");
            return;
        }

        manager.handler2.sendMessage( manager.handler2.obtainMessage(10000, null) );
            
        manager.handler.sendMessage(manager.handler.obtainMessage(manager.messageCode++, null));
    }
}
