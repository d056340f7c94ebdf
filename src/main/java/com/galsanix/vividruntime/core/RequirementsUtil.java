package com.galsanix.vividruntime.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.galsanix.vividruntime.launcher.LaunchGameManager;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.utils.FileUtils;

/**
 * What the running game asks of the device and the platform, read from the tags of its
 * config.xml (&lt;root&gt;/&lt;appid&gt;/config.xml): location, audiorecording, backgroundcamera,
 * backgroundmovie, inappbilling, statusbar ("1" or "true" asks for it) and splash (an image file
 * in the app folder).
 */
public final class RequirementsUtil {
	/**
	 * There is one shared instance. Each init call overwrites every field with the values of the
	 * game about to run. Before the first init, all flags are false and the splash is null.
	 */
	private static final RequirementsUtil instance = new RequirementsUtil();

	private boolean location;
	private boolean audioRecording;
	private boolean backgroundCamera;
	private boolean backgroundMovie;
	private boolean inAppBilling;
	private boolean statusbar;
	private boolean hasCamera;
	private String splashImage;

	public static RequirementsUtil getInstance() {
		return instance;
	}

	/**
	 * The game's platformversion (config.xml) against this APK's version name without dots: when
	 * the game needs a newer one, a dialog whose OK runs listener is shown and false returned. An
	 * unreadable version passes.
	 */
	public static boolean checkRequirementVersion(Context context, String appId,
			DialogInterface.OnClickListener listener) {
		try {
			String platformVer = FileUtils.readXmlAttribute(LaunchGameManager.getRootDirectory() + "/" + appId
					+ "/config.xml", "application", "platformversion");
			// Dots are dropped, and a " trunk" or "_trunk" suffix with them: "1.2.3" becomes
			// "123", "1.2 trunk" becomes "12".
			String self = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName
					.replace(".", "").replaceAll("[ _]trunk", "");
			// A platformversion of 124 against 123 shows the dialog. A missing file, a missing
			// attribute or non-numeric text throws into the empty catch, and the check passes.
			if (Integer.decode(platformVer) > Integer.decode(self)) {
				// The dialog can't be cancelled, so OK, and with it listener, is the only way out.
				new AlertDialog.Builder(context).setMessage(StringIds.apk_update_message)
						.setPositiveButton("OK", listener).setCancelable(false).show();
				return false;
			}
		} catch (Exception e) {
		}
		return true;
	}

	/** Reads the requirements of the game about to run. */
	public void init(Context context, String rootDirectory, Handler handler, String appId) {
		String path = rootDirectory + "/" + appId + "/config.xml";
		location = flag(path, "location");
		audioRecording = flag(path, "audiorecording");
		backgroundCamera = flag(path, "backgroundcamera");
		backgroundMovie = flag(path, "backgroundmovie");
		inAppBilling = flag(path, "inappbilling");
		statusbar = flag(path, "statusbar");
		splashImage = FileUtils.readXmlText(path, "splash");
		// Read on each init, so checkBackgroundCamera reflects the current device.
		hasCamera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	/**
	 * A missing tag (null) is false. Surrounding spaces are ignored: " 1" and "TRUE" are true,
	 * while "yes" or "2" are false.
	 */
	private static boolean flag(String path, String tag) {
		String v = FileUtils.readXmlText(path, tag);
		return v != null && (v.trim().equals("1") || v.trim().equalsIgnoreCase("true"));
	}

	public boolean checkLocation() {
		return location;
	}

	public boolean checkAudioRecording() {
		return audioRecording;
	}

	/** Asked for by the game and the device has a camera. */
	public boolean checkBackgroundCamera() {
		// Unlike isBackgroundCameraEnabled, this also needs a camera. That one reports the game's
		// request alone.
		return backgroundCamera && hasCamera;
	}

	public boolean checkBackgroundMovie() {
		return backgroundMovie;
	}

	public boolean checkInAppBilling() {
		return inAppBilling;
	}

	/** Asked for by the game (the surface is then drawn translucent). */
	public boolean isBackgroundCameraEnabled() {
		return backgroundCamera;
	}

	public boolean isBackgroundMovieEnabled() {
		return backgroundMovie;
	}

	/** The game keeps the status bar shown. */
	public boolean isStatusbarEnabled() {
		return statusbar;
	}

	/** The splash image's file name in the app folder, null or "" for the bundled logo. */
	public String getSplashImage() {
		return splashImage;
	}
}
