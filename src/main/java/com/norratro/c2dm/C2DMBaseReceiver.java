/*
 * Base for an IntentService that sorts C2DM intents by action on its worker thread. A REGISTRATION
 * result stores or clears the encrypted registration id through C2dmPrefs and PrefsStore, then
 * calls onRegistered, onUnregistered or onError. RECEIVE goes to onMessage, and RETRY starts
 * registration again. Each handled intent releases the shared static wake lock. Destroying the
 * service ends the whole process unless killOnDestroy is false.
 */
package com.norratro.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;

public abstract class C2DMBaseReceiver extends IntentService
{
	/**
	 * Shared by all instances. It must be held before each intent arrives, because onHandleIntent
	 * releases it once per intent.
	 */
	protected static PowerManager.WakeLock wakeLock;

	public C2DMBaseReceiver(String name)
	{
		super(name);
	}

	protected abstract void onMessage(Context context, Intent intent);

	public abstract void onError(String errorId);

	public void onRegistered(Context context, String registrationId)
	{
		// override
	}

	public void onUnregistered(Context context)
	{
		// override
	}

	protected boolean killOnDestroy = true;

	protected boolean dispatchIntent(Context context, Intent intent)
	{
		boolean isDispatch = false;
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			String registrationId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			String removed = intent.getStringExtra("unregistered");
			Logger.logDebug("dmControl: registrationId = " + registrationId + ", error = " + error + ", removed = " + removed);
			// An unregistered extra wins over error, and error wins over a new id. Both of the
			// first two clear the stored id.
			if (removed != null) {
				C2dmPrefs.clearRegistrationId(context);
				onUnregistered(context);
			} else if (error != null) {
				C2dmPrefs.clearRegistrationId(context);
				String errorMsg = "Registration error " + error;
				onError(error);
				if ("SERVICE_NOT_AVAILABLE".equals(error)) {
				}
			} else {
				// An empty id is ignored, so nothing is stored and onRegistered is not called.
				if (!registrationId.equals("")) {
					PrefsStore.putEncrypted(context, C2dmPrefs.REGISTRATION_ID, registrationId, C2dmPrefs.C2DM_PREFS_KEY);
					onRegistered(context, registrationId);
				}
			}
			isDispatch = true;
		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			onMessage(context, intent);
			isDispatch = true;
		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RETRY")) {
			C2dmPrefs.register(context, C2dmStatus.getSender(context));
			isDispatch = true;
		}
		// False for any other action; onHandleIntent ignores the result.
		return isDispatch;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (killOnDestroy) {
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
		}
	}

	@Override
	public final void onHandleIntent(Intent intent)
	{
		try {
			Context context = this.getApplicationContext();
			dispatchIntent(context, intent);
		} finally {
			wakeLock.release();
		}
	}
}
