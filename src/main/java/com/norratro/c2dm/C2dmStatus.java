/*
 * Keeps the user's push on/off choice in step with the device registration and the server.
 * setStatus sends a register or unregister request when the choice changes and sets the encrypted
 * retry flag to "true". enable or disable then post the value to the server and clear that flag
 * only after a reply with stat "ok". retryStatus replays the stored choice while the flag is still
 * set. All methods but getSender do nothing below API level 8 or without the receive permission
 * named in their checks, and getStatus then returns off.
 */
package com.norratro.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.norratro.config.RegionConfig;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.PackageUtils;
import com.norratro.utils.android.PrefsStore;
import com.norratro.utils.http.HttpRequest;
import com.norratro.utils.http.RequestQuery;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * C2DMステータス処理クラス
 */
public class C2dmStatus
{
	private static final String POST_KEY_STATUS = "status";
	private static final String POST_KEY_REGISTRATION_ID = "registrationId";

	private static final String SENDER = "push-sender@mail.example";

	private static final String ENABLE = "1";
	private static final String DISENABLE = "0";

	private static final int RESULT_SUCCESS = 0;

	public static final int CHANGE_STATUS_ON = 1;
	public static final int CHANGE_STATUS_OFF = 0;
	public static final int CHANGE_STATUS_UNKNOWN = 2;

	/**
	 * Always returns RESULT_SUCCESS; failures inside are caught and dropped.
	 */
	public static int setStatus(Context context, int status)
	{
		int result = RESULT_SUCCESS;
		if (8 <= Build.VERSION.SDK_INT) {
			if (PackageUtils.hasPermission(context, context.getPackageName(), "com.google.android.c2dm.permission.RECEIV")) {
				String status_str = "setStatus:" + status;
				try {
					int current_status = getStatus(context);
					String sendOk = C2dmPrefs.getRetry(context);
					// The request is sent again when the choice is unchanged but the retry flag is
					// still "true", for example status 1 with stored "true" and retry "true".
					if (current_status != status || sendOk.equals("true")) {
						if (status == CHANGE_STATUS_ON) {
							C2dmPrefs.register(context, getSender(context));
						} else {
							Intent intent = new Intent("com.google.android.c2dm.intent.UNREGISTER").setPackage("com.google.android.gsf");
							intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent().setPackage(context.getPackageName()), 0));
							context.startService(intent);
						}
						// Any status other than CHANGE_STATUS_OFF is stored as "true". The retry
						// flag stays "true" until enable or disable gets an ok from the server.
						PrefsStore.putEncrypted(context, C2dmPrefs.ENBALED, (status == CHANGE_STATUS_OFF ? "false" : "true"), C2dmPrefs.C2DM_PREFS_KEY);
						PrefsStore.putEncrypted(context, C2dmPrefs.SEND_STATUS, "true", C2dmPrefs.C2DM_PREFS_KEY);
					}
				} catch (Exception e) {
					String errmsg = "setStatus e:" + e.toString();
				}
			}
		}
		return result;
	}

	/**
	 * Uses the fixed SENDER only when RequestQuery.checkKeyMatch is false and
	 * ServiceProvider.isNotLauncher is true; every other case takes the provider's sender id.
	 */
	public static String getSender(Context context)
	{
		String sender = null;
		if (!RequestQuery.checkKeyMatch()) {
			if (ServiceProvider.isNotLauncher(context)) {
				sender = SENDER;
			} else {
				sender = ServiceProvider.getInstance().getC2dmSenderId();
			}
		} else {
			sender = ServiceProvider.getInstance().getC2dmSenderId();
		}
		return sender;
	}

	private static boolean postStatus(Context context, String status)
	{
		boolean isPostComplete = false;
		try {
			String registrationId = C2dmPrefs.getRegistrationId(context);
			String url = RegionConfig.getInstance().getMarket(2) + "app/1.0.0/api/c2dm.updateC2DMStatus";
			String postServer = "postServer url:" + url;
			HttpRequest http = new HttpRequest(0);
			http.setRequestId(-1);
			http.setContext(context);
			http.connect(url, 2, 0);
			http.setPostKey(POST_KEY_STATUS);
			http.setPostValue(status);
			// The registration id is posted only when one is stored. After clearRegistrationId it
			// is empty, and only the status is sent.
			if (registrationId.length() != 0) {
				http.setPostKey(POST_KEY_REGISTRATION_ID);
				http.setPostValue(registrationId);
			}
			http.runConnect();
			// Integer division keeps the hundreds digit, so 200 to 299 count as success, while 503
			// gives 5 and skips reading the body.
			if ((http.getResponseCode() / 100) != 2) {
				String responce_str = "responce code:" + http.getResponseCode();
			} else {
				try {
					ByteArrayOutputStream byte_out_stream = new ByteArrayOutputStream();
					// The body arrives in chunks, and each is appended until the read size drops
					// to 0. A write failure ends with false.
					while (0 < http.getReadSize()) {
						try {
							byte_out_stream.write(http.getBody());
						} catch (IOException e) {
							return isPostComplete;
						}
						http.getNextBody();
					}
					byte[] recvBinary = byte_out_stream.toByteArray();
					String recvStr = null;
					try {
						recvStr = new String(recvBinary, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						return isPostComplete;
					}
					String response = "response:" + recvStr;

					try {
						JSONObject obj = new JSONObject(recvStr);
						String stat = obj.getString("stat");
						// Only a JSON reply whose stat is exactly "ok" counts as complete. A
						// missing field or bad JSON leaves the result false.
						if (stat.equals("ok")) {
							isPostComplete = true;
						}
					} catch (Exception jsone) {}
				} catch (Exception e) {
					String errmsg = "postServer e:" + e.toString();
				}
			}
		} catch (Exception ue) {}

		return isPostComplete;
	}

	public static void retryStatus(Context context)
	{
		if (8 <= Build.VERSION.SDK_INT) {
			if (PackageUtils.hasPermission(context, context.getPackageName(), "com.google.android.c2dm.permission.RECEIV")) {
				try {
					String sendOk = C2dmPrefs.getRetry(context);
					// Replays the stored choice only while a server post is still pending.
					// setStatus then sends the request again because the flag is "true".
					if (sendOk.equals("true")) {
						String status = C2dmPrefs.getStatus(context);
						// Anything but "true", including an empty value, is replayed as off.
						int changeStatus = status.equals("true") ? CHANGE_STATUS_ON : CHANGE_STATUS_OFF;
						setStatus(context, changeStatus);
					}
				} catch (Exception e) {}
			}
		}
	}

	public static int getStatus(Context context)
	{
		// Off is also the answer below API 8 or without the permission, which differs from
		// UNKNOWN.
		int result = CHANGE_STATUS_OFF;
		if (8 <= Build.VERSION.SDK_INT) {
			if (PackageUtils.hasPermission(context, context.getPackageName(), "com.google.android.c2dm.permission.RECEIV")) {
				try {
					String status = C2dmPrefs.getStatus(context);
					// Stored "true" maps to ON and "false" to OFF. Anything else, such as an empty
					// value, maps to UNKNOWN, as does any exception.
					if (status.equals("true")) {
						result = CHANGE_STATUS_ON;
					} else if (status.equals("false")) {
						result = CHANGE_STATUS_OFF;
					} else {
						result = CHANGE_STATUS_UNKNOWN;
					}
				} catch (Exception e) {
					String errmsg = "getStatus e:" + e.toString();
					result = CHANGE_STATUS_UNKNOWN;
				}
			}
		}
		return result;
	}

	public static void enable(final Context context)
	{
		if (8 <= Build.VERSION.SDK_INT) {
			if (PackageUtils.hasPermission(context, context.getPackageName(), "com.google.android.c2dm.permission.RECEIV")) {
				boolean isPostComplete = postStatus(context, ENABLE);
				// The retry flag is cleared only after a confirmed post, so a failed post leaves
				// it set for retryStatus.
				if (isPostComplete) {
					C2dmPrefs.clearRetry(context);
				}
			}
		}
	}

	public static void disable(final Context context)
	{
		if (8 <= Build.VERSION.SDK_INT) {
			if (PackageUtils.hasPermission(context, context.getPackageName(), "com.google.android.c2dm.permission.RECEIV")) {
				boolean isPostComplete = postStatus(context, DISENABLE);
				if (isPostComplete) {
					C2dmPrefs.clearRetry(context);
				}
			}
		}
	}
}
