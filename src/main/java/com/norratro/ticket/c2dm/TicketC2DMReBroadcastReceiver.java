/*
 * Receives rebroadcast C2DM intents and forwards each one unchanged through startWithWakeLock,
 * which takes the wake lock before starting the receiver service.
 */
package com.norratro.ticket.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TicketC2DMReBroadcastReceiver extends BroadcastReceiver {
    /* (非 Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        String tag ="TicketC2DMReBroadcastReceiver onReceive:"+intent;

        TicketC2DMReceiverService.startWithWakeLock(context, intent);
    }
}
