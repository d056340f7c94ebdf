/*
 * Receives package broadcasts. When the intent carries EXTRA_REPLACING, it kills its own process
 * and stops. Otherwise it hands the intent to the C2DM receiver service under a wake lock.
 */
package com.norratro.ticket.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TicketAppRemoveBroadcastReceiver extends BroadcastReceiver {
    /* (非 Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        String tag ="********** TicketAppRemoveBroadcastReceiver onReceive:"+intent;

        // hasExtra checks only that the extra is present, not its value.
        if (intent.hasExtra(Intent.EXTRA_REPLACING)) {
            android.os.Process.killProcess(android.os.Process.myPid());

            return;
        }
        TicketC2DMReceiverService.startWithWakeLock(context, intent);
    }
}
