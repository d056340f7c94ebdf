/*
 * Forwards each incoming push broadcast to C2DMReceiverService, which takes a wake lock and starts
 * itself, then sets the broadcast result to RESULT_OK.
 */
package com.norratro.c2dm.gamecenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class C2DMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		C2DMReceiverService.acquireWakeLockAndStart(context, intent);
		setResult(Activity.RESULT_OK, null, null);
	}
}
