/*
 * Handles the older message format, whose extras carry a ggee_info_key text. It posts a short
 * toast to the handler and shows a notification with that text. Tapping the notification opens the
 * launcher activity found by LauncherClassResolver.
 */
package com.norratro.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galsanix.vividruntime.launcher.DrawableIds;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.utils.android.LauncherClassResolver;

public final class MessageVersion0Handler extends MessageHandler
{
	public MessageVersion0Handler(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	protected final boolean accepts(Intent intent)
	{
		boolean isAccept = false;
		Bundle bundle = intent.getExtras();
		// Only the key's presence matters here. handle later reads its value and does nothing if
		// that value is null.
		if(null != bundle && bundle.containsKey("ggee_info_key")) {
			isAccept = true;
		}
		return isAccept;
	}

	@Override
	protected final void handle(Intent intent)
	{
		String intentStr = "C2DMMessegeVersion_0 execute: " + intent;
		String message = null;
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Bundle buddle = intent.getExtras();
			// Scans every key but keeps only the ggee_info_key value.
			for (String key : buddle.keySet()) {
				String keyStr = "key:" + key;
				String value = buddle.getString(key);
				String msg = "message:" + value;
				if (key.equals("ggee_info_key")) {
					message = value;
				}
			}
		}

		if (message != null) {
			try {
				// The toast is posted to the handler, so it is shown on that handler's thread
				// rather than in this call.
				this.handler.post(new LegacyToastRunnable(this));

				Context connContext = this.context.getApplicationContext();
				NotificationManager notificationManager = (NotificationManager) connContext.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification(DrawableIds.infoNotificationIcon, message, System.currentTimeMillis());
				Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
				notificationIntent.setClassName(this.context, LauncherClassResolver.getLauncherClassName(this.context));
				notificationIntent.setFlags(0x10000000);
				notificationIntent.addFlags(0x00200000);

				PendingIntent contentIntent = PendingIntent.getActivity(connContext, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				notification.setLatestEventInfo(connContext, this.context.getText(StringIds.notificationTitle), message, contentIntent);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				// The fixed id replaces any earlier notification from this handler, so only the
				// latest message stays shown. Any failure in this block is dropped silently.
				notificationManager.notify(StringIds.receivedMessageFormat, notification);
			} catch (Exception e1) {}
		}
	}
}
