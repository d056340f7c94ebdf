package com.galsanix.vividruntime.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * The player's settings for one game (volume, mute, vibration), kept in the file
 * &lt;root&gt;/&lt;appid&gt;/userconfig.properties.
 */
public final class UserConfig {
	/**
	 * There is one shared instance. load switches it to another game's file and values.
	 */
	private static final UserConfig instance = new UserConfig();

	private File file;
	private int volume = 100;
	private boolean volumeMute = false;
	private boolean vibration = true;

	public static UserConfig getInstance() {
		return instance;
	}

	/** Reads the game's settings; a missing or unreadable file gives the defaults. */
	public void load(String rootDirectory, String appId) {
		// The file is kept so that save writes back to the game last loaded.
		file = new File(rootDirectory + "/" + appId + "/userconfig.properties");
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (Exception e) {
		}
		// A missing key gives its default. parseBoolean gives false for any text but "true" in any
		// case, so a mangled vibration value turns vibration off rather than keeping the default.
		volume = Integer.parseInt(p.getProperty("volume", "100"));
		volumeMute = Boolean.parseBoolean(p.getProperty("mute", "false"));
		vibration = Boolean.parseBoolean(p.getProperty("vibration", "true"));
	}

	/** Writes the settings back to the file load read; false when there is none or it fails. */
	public boolean save() {
		if (file == null) {
			return false;
		}
		Properties p = new Properties();
		p.setProperty("volume", Integer.toString(volume));
		p.setProperty("mute", Boolean.toString(volumeMute));
		p.setProperty("vibration", Boolean.toString(vibration));
		// The game folder is made again if it is gone. The result is ignored: a failure surfaces
		// when the stream opens, and save returns false.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			p.store(out, null);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public boolean isVolumeMute() {
		return volumeMute;
	}

	public void setVolumeMute(boolean mute) {
		this.volumeMute = mute;
	}

	public boolean isVibrationEnabled() {
		return vibration;
	}

	public void setVibration(boolean vibration) {
		this.vibration = vibration;
	}
}
