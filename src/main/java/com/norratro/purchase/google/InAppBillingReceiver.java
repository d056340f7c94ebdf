/*
 * Passes each of the three billing broadcasts (IN_APP_NOTIFY, PURCHASE_STATE_CHANGED,
 * RESPONSE_CODE) on to InAppBillingService as a start request; any other action is only logged.
 */
package com.norratro.purchase.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.Logger;

/**
 * This class receive broadcast intent from Google Play.
 * 
 */
public class InAppBillingReceiver extends BroadcastReceiver {

	/**
	 * Broadcast Receiver
	 * 
	 * @param context
	 *            context
	 * @param intent
	 *            intent
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.logDebug("onReceive()");
		String action = intent.getAction();
		Logger.logDebug("action=" + action);
		if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)
				|| "com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)
				|| "com.android.vending.billing.RESPONSE_CODE".equals(action)) {
			Intent intentService = new Intent(context.getApplicationContext(), InAppBillingService.class);
			// onStart picks its branch from the action, so the action is set on the new intent,
			// along with all of the broadcast's extras.
			intentService.setAction(action);
			intentService.putExtras(intent);
			// Each forwarded broadcast is a new start of the service, so onStart gets a new start
			// ID.
			context.startService(intentService);
		} else {
			Logger.logDebug("Unexpected action.");
		}
	}

}
