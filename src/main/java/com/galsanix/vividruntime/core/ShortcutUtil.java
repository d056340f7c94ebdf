package com.galsanix.vividruntime.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galsanix.vividruntime.launcher.IntentReceiverActivity;
import com.galsanix.vividruntime.launcher.LaunchGameManager;

/**
 * Home-screen shortcuts of installed games: each starts IntentReceiverActivity with the game's
 * appid.
 */
public final class ShortcutUtil {
	private ShortcutUtil() {
	}

	/**
	 * Install and uninstall build the same launch intent, so the home screen can match the
	 * shortcut to remove by intent and name.
	 */
	private static Intent launchIntent(Context context, String appId) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName(context.getPackageName(), IntentReceiverActivity.class.getName());
		intent.putExtra("appid", appId);
		return intent;
	}

	/** The result a CREATE_SHORTCUT picker returns, and the body of the install broadcast. */
	public static Intent createInstallShortcutIntent(Context context, String appId, String name, Bitmap icon) {
		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(context, appId));
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		if (icon != null) {
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		}
		return intent;
	}

	/** Asks the home screen for a shortcut; iconPath is the registry's "/res/..." path. */
	public static void sendInstallShortcut(Context context, String appId, String name, String iconPath) {
		Bitmap icon = null;
		try {
			// "/res/foo/icon.png" becomes "<root>/foo/icon.png". replace changes every "/res" in
			// the path. A null iconPath throws into the catch, and then the shortcut gets no icon.
			icon = BitmapFactory.decodeFile(iconPath.replace("/res", LaunchGameManager.getRootDirectory()));
		} catch (Exception e) {
		}
		Intent intent = createInstallShortcutIntent(context, appId, name, icon);
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		// "duplicate" false asks the home screen not to add a second shortcut with the same name
		// and intent.
		intent.putExtra("duplicate", false);
		context.sendBroadcast(intent);
	}

	/** Asks the home screen to drop the game's shortcut. */
	public static void sendUninstallShortcut(Context context, String appId, String name) {
		Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(context, appId));
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		context.sendBroadcast(intent);
	}

	/**
	 * The same as sendUninstallShortcut.
	 */
	public static void removeShortcut(Context context, String appId, String name) {
		sendUninstallShortcut(context, appId, name);
	}
}
