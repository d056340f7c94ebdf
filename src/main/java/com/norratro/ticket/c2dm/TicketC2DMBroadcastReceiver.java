/*
 * Entry point for C2DM broadcasts: it logs the intent's extras, passes the intent to the receiver
 * service under a wake lock, and then sets an OK result with no data or extras on the broadcast.
 */
package com.norratro.ticket.c2dm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.Logger;

public class TicketC2DMBroadcastReceiver extends BroadcastReceiver {
    /* (非 Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        String tag ="TicketC2DMBroadcastReceiver onReceive:"+intent;
        Logger.logIntentExtras(intent);

        TicketC2DMReceiverService.startWithWakeLock(context, intent);
        // The result is set only after the service start request has been made.
        setResult(Activity.RESULT_OK, null /* data */, null /* extra */);
    }
}
