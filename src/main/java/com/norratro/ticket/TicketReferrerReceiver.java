/*
 * Receives an install-referrer broadcast and, on a new thread, reports referrers that have one
 * fixed prefix to a fixed install endpoint. The report includes the package name and the device's
 * Android ID. Other referrers and non-2xx responses end the work early; a successful response body
 * is read in chunks and only logged.
 */
package com.norratro.ticket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.norratro.utils.android.Logger;
import com.norratro.utils.http.HttpRequest;

public class TicketReferrerReceiver extends BroadcastReceiver {
	String installAdUrl = "https://ads.appia.com/installAd.jsp?";

	private void sendReferrer(Context context, String referrer) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String packageName = context.getPackageName();

		// Values are joined into the query string without URL encoding.
		String requestString = "packageName=" + packageName + "&androidId="
				+ androidId + "&referrer=" + referrer;

		// The prefix check is case-insensitive because the referrer is lower-cased first.
		if (!referrer.toLowerCase().startsWith("appia")) {
			String skipped = referrer + " is not appia referrer.";
			return;
		}
		String urlStr = installAdUrl + requestString;
		HttpRequest req = new HttpRequest(context);
		req.connect(urlStr, 2, 0);
		req.runConnect();
		String res = "";
		// Integer division by 100 keeps 2xx only: 204 gives 2 and passes, while 302 gives 3 and
		// stops.
		if (req.getResponseCode() / 100 != 2) {
			String failure = "Http connection failed:" + req.getResponseCode();
			return;
		}

		try {
			// Each chunk is decoded as UTF-8 and appended until getReadSize reports nothing left;
			// disconnect runs in finally.
			while (req.getReadSize() > 0) {
				res += (new String(req.getBody(), "UTF-8"));
				req.getNextBody();
			}
			Logger.logDebug("response:" + res);
		} catch (Exception e) {
			Logger.logError("http error:" + e.toString());
		} finally {
			req.disconnect();
		}
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		final String referrer = intent.getExtras().getString("referrer");
		String logText = "onReceive: referrer["+referrer+"]";
		// Network calls are not allowed on the main thread, where onReceive runs.
		new Thread(new Runnable() { public void run() {
		// Any exception from sending is logged with the referrer, not rethrown.
		try{
			if (referrer != ""){
				sendReferrer(context, referrer);
			}
		}catch(Exception e){
			Logger.logDebug("sendReferrer failed. ref="+referrer+" e="+e);
		}
		}}).start();
	}
}
