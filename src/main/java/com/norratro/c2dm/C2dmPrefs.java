/*
 * Holds the preference keys for push state and wraps PrefsStore reads and writes with one shared
 * key. It also builds the intent that asks Google services to register this package with a sender.
 * The registration result comes back as a REGISTRATION intent, which C2DMBaseReceiver stores under
 * REGISTRATION_ID.
 */
package com.norratro.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norratro.utils.android.PrefsStore;

public final class C2dmPrefs
{
	static final String REGISTRATION_ID = "registration_dm";
	static final String ENBALED = "c2dm_status";
	static final String SEND_STATUS = "c2dm_retry";

	// key used by PrefsStore to protect the stored values
	static final String C2DM_PREFS_KEY = "nvme0oda4tyu3gjs";

	public static String getRegistrationId(Context context)
	{
		return PrefsStore.getDecrypted(context, REGISTRATION_ID, C2DM_PREFS_KEY);
	}

	public static void register(Context context, String sender)
	{
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gsf");
		// The app extra is a broadcast PendingIntent naming this package, which identifies the
		// caller to the registration service.
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent().setPackage(context.getPackageName()), 0));
		intent.putExtra("sender", sender);
		context.startService(intent);
	}

	static void clearRegistrationId(Context context)
	{
		// Clearing writes an empty string instead of removing the entry, so later reads give an
		// empty id. postStatus skips the id when its length is 0.
		PrefsStore.putEncrypted(context, REGISTRATION_ID, "", C2DM_PREFS_KEY);
	}

	public static String getStatus(Context context)
	{
		return PrefsStore.getDecrypted(context, ENBALED, C2DM_PREFS_KEY);
	}

	public static String getRetry(Context context)
	{
		return PrefsStore.getDecrypted(context, SEND_STATUS, C2DM_PREFS_KEY);
	}

	public static void clearRetry(Context context)
	{
		PrefsStore.putEncrypted(context, SEND_STATUS, "", C2DM_PREFS_KEY);
	}
}
