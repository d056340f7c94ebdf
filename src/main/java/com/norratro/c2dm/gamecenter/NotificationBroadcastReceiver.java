/*
 * Turns a received broadcast into an activity launch chosen from the intent's extras, and records
 * analytics around it. The extras are checked in a fixed order (openbrowser, opengame,
 * openticket), and the first one present wins. If none is present, the launcher activity is
 * started with the most played app id plus an openurl or opensns extra. opengame and openticket
 * both go through launchRuntimeTicket, differing only in whether direct play is requested.
 */
package com.norratro.c2dm.gamecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galsanix.vividruntime.launcher.AppRegistry;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.LauncherClassResolver;
import com.norratro.utils.http.AnalyticsTracker;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		String debugStr = "********** NotificationBroadcastReceiver onReceive:" + intent;

		// The tracker is started before any launch is attempted, so the newsno page and the flush
		// at the end follow it whichever branch runs.
		AnalyticsTracker.startTracker(context				, context.getString(StringIds.trackerAccountId));

		try {
            // Only the first matching extra is acted on; an intent carrying both opengame and
            // openticket launches the game with direct play and ignores the ticket.
            if (intent.hasExtra("openbrowser")) {
                Intent browser = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because a receiver's context is not an activity.
                browser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browser.setData(Uri.parse(intent.getStringExtra("openbrowser")));
                context.startActivity(browser) ;
            } else if (intent.hasExtra("opengame")) {
            	
            	launchRuntimeTicket(context				, intent.getStringExtra("opengame"), true, "opengame");
                
            } else if (intent.hasExtra("openticket")) {
            	
            	launchRuntimeTicket(context				, intent.getStringExtra("openticket"), false, "openticket");
                
            } else {
            	
				// When no launch extra is recognised, the launcher activity is brought up,
				// clearing any activities above it in its task.
				Intent activityIntent = new Intent();
				activityIntent.setAction(android.content.Intent.ACTION_MAIN);
				activityIntent
						.setClassName(context				, LauncherClassResolver.getLauncherClassName(context				));
				activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                
				// If there is no most played app, the appid extra is simply left out.
				String appId = AppRegistry.getMostPlayedAppId(context				);
                if (null != appId) {
                    activityIntent.putExtra("appid", appId);
                }
                
                // openurl takes precedence; opensns is forwarded only when openurl is absent.
                if (intent.hasExtra("openurl")) {
                    activityIntent.putExtra("openurl", intent.getStringExtra("openurl"));
                } else if (intent.hasExtra("opensns")) {
                    activityIntent.putExtra("opensns", intent.getStringExtra("opensns"));
                }
                
                context.startActivity(activityIntent);

            }
        } catch (Exception e) {
			String debugStr2 = "onCreate error e:" + e.toString();
        }
        
        // This sits after the try, so the newsno page is tracked even when the launch threw.
        if (intent.hasExtra("newsno")) {
			AnalyticsTracker.trackPage(intent.getStringExtra("newsno"	));
        }

		AnalyticsTracker.flushTracker();
    }

    /**
     * Starts the activity for the data URI <scheme>://ticket?id=<appid>; for appid 42 that is
     * <scheme>://ticket?id=42. launch adds playtype=direct, and a non-empty key adds an extra of
     * that name holding the appid. Any exception is caught here, so the caller's catch never sees
     * it.
     */
    private void launchRuntimeTicket(Context context, String appid, boolean launch, String key) {
        try {
			String debugStr = "launchDirectRuntime:" + appid;
			Intent ticketIntent = new Intent(Intent.ACTION_MAIN);
			ticketIntent.setData(Uri.parse(ServiceProvider.getInstance().getScheme() + "://ticket?id=" + appid));
			ticketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ticketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ticketIntent.putExtra("appid", appid);
            if (launch) {
				ticketIntent.putExtra("playtype", "direct");
			}
            if (key != null && key.length() > 0) {
            	ticketIntent.putExtra(key, appid);
            }
        	context.startActivity(ticketIntent);
        } catch (Exception e) {
        }
    }
}
