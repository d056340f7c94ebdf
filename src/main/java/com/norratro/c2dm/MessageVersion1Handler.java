/*
 * Handles version 1 push messages, whose extras name a notice type, a link type, an article
 * number, a title and a message. accepts checks that these keys exist and that the three numeric
 * fields parse, so showNotification can parse them again when reached through dispatch. handle may
 * post a toast and then builds a notification whose icon and id come from n_type. Its click
 * broadcasts a c2dm_notification intent carrying link extras chosen by l_type, plus optional
 * sound, vibration and light.
 */
package com.norratro.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;

import com.galsanix.vividruntime.launcher.DrawableIds;

import java.util.List;

public final class MessageVersion1Handler extends MessageHandler
{
	public MessageVersion1Handler(Context context, Handler handler) {
		super(context, handler);
	}

	private boolean showNotification(Context context, Bundle buddle)
	{
		boolean isCreateNotification = false;
		int iNoticeImg = Integer.parseInt(buddle.getString("n_type"));
		int iTransitionType = Integer.parseInt(buddle.getString("l_type"));
		int iAppNum = Integer.parseInt(buddle.getString("a_number"));

		int icon = 0;
		int notificationId = 0;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// n_type picks the icon and notification id. 1 gives id 0, 2 gives id 1, and 3 gives 20000
		// plus a_number, so a_number 15 gives 20015. 4 gives id 2, and any other value gives 10000
		// plus a_number. Equal ids replace the earlier notification.
		if (iNoticeImg == 1) {
			icon = DrawableIds.noticeIconTypeOne;
			notificationId = 0;
		} else if (iNoticeImg == 2) {
			icon = DrawableIds.noticeIconTypeTwo;
			notificationId = 1;
		} else if (iNoticeImg == 3) {
			icon = DrawableIds.appNoticeIcon;
			notificationId = 20000 + iAppNum;
		} else if (iNoticeImg == 4) {
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> infos = pm.queryIntentActivities(mainIntent, 0);
			// All launcher activities are scanned, and the last one in this package wins. An
			// activity without its own icon falls back to the application icon, and appNoticeIcon
			// is used when nothing is found.
			for (int i = 0; i < infos.size(); i++) {
				ResolveInfo info = infos.get(i);
				if (info.activityInfo.packageName.equals(context.getPackageName())) {
					icon = info.activityInfo.icon;
					if (icon == 0) {
						icon = context.getApplicationInfo().icon;
					}
				}
			}
			if (icon == 0) {
				icon = DrawableIds.appNoticeIcon;
			}
			notificationId = 2;
		} else {
			icon = DrawableIds.defaultNoticeIcon;
			notificationId = 10000 + iAppNum;
		}

		CharSequence tickerText = buddle.getString("n_title");
		Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());
		// The click target is a broadcast carrying a_number as newsno. A receiver for this action
		// must read the extras set below.
		Intent notificationIntent = new Intent("android.intent.action.gg_893.c2dm_notification");

		notificationIntent.putExtra("newsno", buddle.getString("a_number"));
		boolean isInforError = false;
		// l_type 0 needs l_data, 1 and 2 need l_uri, and 3 and 4 need l_appid. A missing key means
		// no notification, while any other l_type posts one with only newsno.
		if (iTransitionType == 0) {
			if (buddle.containsKey("l_data")) {
				notificationIntent.putExtra("opensns", buddle.getString("l_data"));
			} else {
				isInforError = true;
			}
		} else if (iTransitionType == 1) {
			if (buddle.containsKey("l_uri")) {
				notificationIntent.putExtra("openurl", buddle.getString("l_uri"));
			} else {
				isInforError = true;
			}
		} else if (iTransitionType == 4) {
			if (buddle.containsKey("l_appid")) {
				notificationIntent.putExtra("opengame", buddle.getString("l_appid"));
			} else {
				isInforError = true;
			}
		} else if (iTransitionType == 3) {
			if (buddle.containsKey("l_appid")) {
				notificationIntent.putExtra("openticket", buddle.getString("l_appid"));
			} else {
				isInforError = true;
			}
		} else if (iTransitionType == 2) {
			if (buddle.containsKey("l_uri")) {
				notificationIntent.putExtra("openbrowser", buddle.getString("l_uri"));
			} else {
				isInforError = true;
			}
		}

		if (!isInforError) {
			// The notification id is also the request code. FLAG_CANCEL_CURRENT replaces an older
			// PendingIntent with the same id, so its extras are current.
			PendingIntent contentIntent = PendingIntent.getBroadcast(context, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			notification.setLatestEventInfo(context, buddle.getString("n_title"), buddle.getString("n_msg"), contentIntent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			if (buddle.containsKey("n_sound") && buddle.getString("n_sound").equals("true")) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			if (buddle.containsKey("n_vibrate") && buddle.getString("n_vibrate").equals("true")) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			if (buddle.containsKey("n_led")) {
				try {
					String led_str = buddle.getString("n_led");
					// The colour is hex with an optional 0x prefix. "0xFF00FF00" parses to
					// 4278255360, which is above 0 and casts to the int ARGB -16711936. A value of
					// 0, a negative value or bad text leaves the light off.
					if (led_str.startsWith("0x")) {
						led_str = led_str.replaceFirst("0x", "");
					}
					long led = Long.parseLong(led_str, 16);
					if (0 < led) {
						notification.ledARGB = (int) led;
						notification.ledOnMS = 300;
						notification.ledOffMS = 1000;
						notification.flags |= Notification.FLAG_SHOW_LIGHTS;
					}
				} catch (Exception e) {}
			}
			notificationManager.notify(notificationId, notification);
			isCreateNotification = true;
		}
		return isCreateNotification;
	}

	@Override
	protected final boolean accepts(Intent intent)
	{
		boolean isAccept = false;
		Bundle buddle = intent.getExtras();
		if (buddle != null) {
			// version must be the string "1". l_data, l_uri and l_appid are optional here and are
			// checked only when the notification is built.
			if (buddle.containsKey("version") && buddle.containsKey("a_number") && buddle.containsKey("n_type") && buddle.containsKey("n_title") && buddle.containsKey("n_msg") && buddle.containsKey("l_type") && buddle.getString("version").equals("1")) {
				try {
					Integer.parseInt(buddle.getString("n_type"));
					Integer.parseInt(buddle.getString("l_type"));
					Integer.parseInt(buddle.getString("a_number"));
					isAccept = true;
				} catch (Exception e) {}
			}
		}
		return isAccept;
	}

	@Override
	protected final void handle(Intent intent)
	{
		String intentStr = "C2DMMessegeVersion_1 execute: " + intent;
		Bundle buddle = intent.getExtras();
		if (buddle != null) {
			try {
				// The toast is optional and shown only when n_toast is "true". Any exception from
				// building the notification is caught and dropped.
				if (buddle.containsKey("n_toast") && buddle.getString("n_toast").equals("true")) {
					this.handler.post(new ToastRunnable(this));
				}

				Context connContext = this.context.getApplicationContext();
				this.showNotification(connContext, buddle);
			} catch (Exception e2) {
			}
		}
	}
}
