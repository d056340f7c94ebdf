/*
 * Thin wrapper over android.util.Log with the fixed tag VIVIDRuntime. Each level method first
 * checks Log.isLoggable for that tag and level, so disabled levels cost no string building. It
 * then prefixes the message with the calling file name and line, taken from a fresh Throwable's
 * stack trace.
 */
package com.norratro.utils.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Set;

public final class Logger {
	public static void logIntentExtras(Intent intent) {
		// The intent must be non-null; logs each extra's key and, for string values only, the
		// value.
		if (isLoggable(Log.DEBUG) && (intent.getExtras() != null)) {
			logDebug("********** intent:" + intent);
			Bundle bundles = intent.getExtras();
			Set keys = bundles.keySet();
			for (Object keyobj : keys) {
				// Bundle keys are Strings, so the cast holds.
				String key = (String) keyobj;
				logDebug("key:" + key);
				Object anyObj = bundles.get(key);
				if (anyObj instanceof String) {
					String message = (String) anyObj;
					logDebug("message:" + message);
				} else {
					logDebug("not string type");
				}
			}
		}
	}
	
	public static void logDebug(final String message) {
		if (isLoggable(Log.DEBUG)) {
			// Frame 0 of this Throwable is logDebug itself, so frame 1 is its caller, giving a
			// prefix such as "[Foo.java:42] ".
			final Throwable throwable = new Throwable();
			Log.d("VIVIDRuntime",
					new StringBuffer(256)
							.append("[").append(throwable.getStackTrace()[1].getFileName()).append(":").append(throwable.getStackTrace()[1].getLineNumber()).append("] ")
							.append(message).toString());
		}
	}

	/**
	 * Same caller prefix as the other methods; e is also passed to Log.e so its stack trace is
	 * logged.
	 */
	public static void logErrorWithThrowable(final String message, final Throwable e) {
		if (isLoggable(Log.ERROR)) {
			final Throwable throwable = new Throwable();
			Log.e("VIVIDRuntime",
					new StringBuffer(256)
							.append("[").append(throwable.getStackTrace()[1].getFileName()).append(":").append(throwable.getStackTrace()[1].getLineNumber()).append("] ")
							.append(message).toString(), e);
		}
	}
	
	/**
	 * Log.isLoggable treats INFO and above as enabled for a tag unless that tag's level property
	 * is set, so debug and verbose output is normally off.
	 */
	private static final boolean isLoggable(int level) {
		return Log.isLoggable("VIVIDRuntime", level);
	}
	
	public static void logError(final String message) {
		if (isLoggable(Log.ERROR)) {
			final Throwable throwable = new Throwable();
			Log.e("VIVIDRuntime",
					new StringBuffer(256)
							.append("[").append(throwable.getStackTrace()[1].getFileName()).append(":").append(throwable.getStackTrace()[1].getLineNumber()).append("] ")
							.append(message).toString());
		}
	}

	public static void logInfo(final String message) {
		if (isLoggable(Log.INFO)) {
			final Throwable throwable = new Throwable();
			Log.i("VIVIDRuntime",
					new StringBuffer(256)
							.append("[").append(throwable.getStackTrace()[1].getFileName()).append(":").append(throwable.getStackTrace()[1].getLineNumber()).append("] ")
							.append(message).toString());
		}
	}

	public static void logVerbose(final String message) {
		if (isLoggable(Log.VERBOSE)) {
			final Throwable throwable = new Throwable();
			Log.v("VIVIDRuntime",
					new StringBuffer(256)
							.append("[").append(throwable.getStackTrace()[1].getFileName()).append(":").append(throwable.getStackTrace()[1].getLineNumber()).append("] ")
							.append(message).toString());
		}
	}
}
