/*
 * Maps a key to a device, app or player-setting value as text: flags become "1" or "0", numbers
 * become decimal strings, and an unknown key or any thrown exception gives the empty result.
 */
package com.galsanix.vividruntime.core;

import android.content.Context;
import android.os.Build;

/**
 * Answers the engine's environment queries (Runtime.getEnv): the device, the app and the player's
 * settings by key; an unknown key gives "".
 */
public final class DeviceEnv {
	private DeviceEnv() {
	}

	public static String getEnv(Context context, String key) {
		try {
			switch (key) {
			case "model":
				return Build.MODEL;
			case "manufacturer":
				return Build.MANUFACTURER;
			case "osversion":
				return Build.VERSION.RELEASE;
			case "sdk":
				return Integer.toString(Build.VERSION.SDK_INT);
			case "locale":
				return context.getResources().getConfiguration().locale.toString();
			case "package":
				return context.getPackageName();
			case "version":
				// A package lookup that fails throws here, and the catch below turns that into the
				// empty result.
				return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			case "volume":
				// Reads the shared UserConfig instance, so this is whatever the last load or
				// setter left there, 100 before any load.
				return Integer.toString(UserConfig.getInstance().getVolume());
			case "mute":
				return UserConfig.getInstance().isVolumeMute() ? "1" : "0";
			case "vibration":
				return UserConfig.getInstance().isVibrationEnabled() ? "1" : "0";
			default:
				return "";
			}
		} catch (Exception e) {
			return "";
		}
	}
}
