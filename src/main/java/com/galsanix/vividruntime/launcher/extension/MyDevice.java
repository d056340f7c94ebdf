/*
 * Gathers device state for the runtime: cell, Wi-Fi and roaming status, ringer-based mute state,
 * hardware keyboard and navigation hidden state, carrier, identifiers and a platform string. The
 * constructor fetches the telephony, connectivity and audio services, attaches a service-state
 * listener and a connectivity receiver, and records the starting ringer mode. stop unregisters
 * that receiver. Mute changes reach the runtime through Runtime.DeviceMutedChange only while
 * mutedEnabled is non-zero. Keyboard and navigation changes go through their own Runtime calls
 * only while their enable flags are non-zero. The mute fields are static, shared by every instance
 * and by the static headset and volume-button callbacks.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.Runtime;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.DeviceIdUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class MyDevice extends AbstractMyExtension {

	/**
	 * Last mute state observed or reported; true whenever the ringer mode is anything other than
	 * normal.
	 */
	private static boolean muted;
	private static int mutedEnabled = 0;

	/**
	 * Only ever set to true in this class, so after the first volume button press getMutedState
	 * returns 0 and resume stops reporting mute changes.
	 */
	private static boolean volumeButtonPushed = false;

	private static boolean headsetPlugged = false;

	int cellEnable = 0;
	int wifiEnable = 0;

	/** 既にサイレントモード表示を行ったとtrueにしておく */
	private boolean mutedRequested = false;

	private int keyboardHiddenEnable = 0;
	/**
	 * Stays 0 until the constructor reads the configuration, then serves as the previous value
	 * that each new configuration is compared against.
	 */
	private int keyboardHiddenStatus = 0;

	private int navigationHiddenEnable = 0;
	private int navigationHiddenStatus = 0;

	private BroadcastReceiver networkReceiver;
	private TelephonyManager telephonyManager;
	private ConnectivityManager connectivityManager;
	private PhoneSignalListener signalListener;
	private AudioManager audioManager;
	private Handler handler;

	public MyDevice(ExtensionManager aExtensionManager) {

		super(aExtensionManager);

		telephonyManager = (TelephonyManager) getContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		connectivityManager = (ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		audioManager = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);

		handler = new Handler();

		try {

			networkReceiver = new NetworkChangeReceiver(this);
			signalListener = new PhoneSignalListener();

			// Service-state updates go to signalListener, which also holds the roaming watch flag
			// passed in through setRoamingEnable.
			telephonyManager.listen(signalListener,
					PhoneStateListener.LISTEN_SERVICE_STATE);

			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			getContext().registerReceiver(networkReceiver, filter);

			// Any ringer mode other than normal counts as muted, so both silent and vibrate give
			// true.
			muted = (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL);
		} catch (Exception e) {
			Logger.logError(e.getMessage());
			// Returning here skips the configuration read, leaving both hidden statuses at 0.
			return;
		}

		try {
			Configuration aConfig = getContext().getResources().getConfiguration();

			Logger.logDebug("Configuration: " + aConfig);
			Logger.logDebug("hardKeyboardHidden:"
					+ aConfig.hardKeyboardHidden);
			Logger.logDebug("keyboard:" + aConfig.keyboard);
			Logger.logDebug("keyboardHidden:" + aConfig.keyboardHidden);
			Logger.logDebug("navigation:" + aConfig.navigation);
			Logger.logDebug("navigationHidden:" + aConfig.navigationHidden);

			keyboardHiddenStatus = isKeyboardHidden(aConfig);
			navigationHiddenStatus = isNavigationHidden(aConfig);

			Logger.logDebug("mKeyboardHiddenStatus:" + keyboardHiddenStatus);
			Logger.logDebug("mNavigationHiddenStatus:" + navigationHiddenStatus);
		} catch (Exception e) {
			// A failure reading the configuration keeps whatever statuses were already stored.
			;
		}
	}

	private void addEventConfigChanged(Configuration newConfig) {

		int newKeyHidden = isKeyboardHidden(newConfig);

		int newNavigationHidden = isNavigationHidden(newConfig);

		if (keyboardHiddenEnable != 0) {
			Logger.logVerbose("keyhidden:" + newKeyHidden);
			Logger.logVerbose("mKeyboardHiddenStatus:" + keyboardHiddenStatus);
			// An event is sent only on a change, e.g. a stored 0 and a new 1 sends 1, while equal
			// values send nothing.
			if (keyboardHiddenStatus != newKeyHidden) {
				Logger.logDebug("keyboard hidden addEvent:" + newKeyHidden);
				Runtime.DeviceKeyboardHiddenChange(newKeyHidden);
			}
		}

		if (navigationHiddenEnable != 0) {

			Logger.logVerbose("newNavigationHidden:" + newNavigationHidden);
			Logger.logVerbose("mNavigationHiddenStatus:" + navigationHiddenStatus);
			if (navigationHiddenStatus != newNavigationHidden) {
				Logger.logVerbose("navigation hidden addEvent:" + newNavigationHidden);
				Runtime.DeviceNavigationHiddenChange(newNavigationHidden);
			}
		}

		// The new states are stored even when watching is off, so turning a watch on later
		// compares against the current state instead of a stale one.
		keyboardHiddenStatus = newKeyHidden;
		navigationHiddenStatus = newNavigationHidden;

	}

	private String getCPUFeatures() {
		String strFeature = "";
		try {
			FileInputStream fstream1 = new FileInputStream(new File(
					"/proc/cpuinfo"));
			String strLine;
			BufferedReader br1 = new BufferedReader(new InputStreamReader(
					fstream1));
			// Keeps the text after the first colon of the last line starting with "Features"; e.g.
			// "Features : neon vfp" yields " neon vfp" with its leading space, and no such line or
			// a read error yields "".
			while ((strLine = br1.readLine()) != null) {
				if (strLine.startsWith("Features")) {
					strFeature = strLine
							.substring(strLine.indexOf(':') + 1);
				}
				Logger.logDebug(strLine);
			}
		} catch (Exception e) {
			Logger.logDebug("getFeatures error [" + e.toString() + "]");
		}

		return strFeature;
	}

	public static final boolean getHeadsetPluged() {
		return headsetPlugged;
	}

	/**
	 * ハードウェアキーボードの非表示状態を返す. 常に1を返す.
	 * 
	 * @param newConfig
	 *            Configuration
	 * @return 1
	 */
	private int isKeyboardHidden(Configuration newConfig) {
		return 1;
	}

	/**
	 * Configurationからハードウェアナビゲーションが存在するか確認する.
	 * Xperia play用のクラスを参照し、取得できない場合は1を返す
	 * 
	 * @param newConfig
	 *            Configuration
	 * @return ナビゲーションの非表示状態
	 */
	private int isNavigationHidden(Configuration newConfig) {
		int result;
		try {

			// Any exception, including a NullPointerException when keyEventHandler is null, is
			// treated as navigation hidden and gives 1.
			result = Launcher.keyEventHandler.checkConfiguration(newConfig);

		} catch (Exception e) {
			Logger.logVerbose("isNavigationHidden not xperia play");
			result = 1;
		}
		return result;
	}
	/** ヘッドセットの接続状態が変わった */
	public static final void setHeadsetPluged(boolean plugState,
			Context progContext) {
		headsetPlugged = plugState;
		Logger.logVerbose("setHeadsetPluged");
		// Nothing is reported once the volume button has been pressed.
		if (volumeButtonPushed == false) {
			AudioManager audio = (AudioManager) progContext
					.getSystemService(Context.AUDIO_SERVICE);
			int ring = audio.getRingerMode();
			boolean b = false;
			// With the ringer not normal, plugging a headset in reports unmuted (0) and unplugging
			// reports muted (1); with a normal ringer nothing is sent and muted keeps its value.
			if (ring != AudioManager.RINGER_MODE_NORMAL) {
				b = true;
			}
			if (mutedEnabled != 0) {
				if (plugState) {
					if (b == true) {
						Logger.logVerbose("DeviceMutedChange:0");
						Runtime.DeviceMutedChange(0);
						muted = false;
					}

				} else {
					if (b == true) {
						Logger.logVerbose("DeviceMutedChange:1");
						Runtime.DeviceMutedChange(1);
						muted = true;
					}
				}
			}
		}
	}

	public static final void setVolumeButtonPushed(boolean push) {
		Logger.logVerbose("setVolumeButtonPushed");
		// A false argument is ignored, so this can only set the flag and never clear it.
		if (push == true) {
			volumeButtonPushed = push;
			if (mutedEnabled != 0) {
				if (muted == true) { // MUTEの場合解除
					Logger.logVerbose("DeviceMutedChange:0");
					Runtime.DeviceMutedChange(0);
					muted = false;
				}
			}
		}
	}

	@Override
	public void configurationChanged() {
		// ハードウェアキーボードの状態変化が起きた場合呼び出されます
		Configuration newConfig = getContext().getResources().getConfiguration();
		Logger.logVerbose("configurationChanged:" + newConfig);
		addEventConfigChanged(newConfig);
	}

	@Override
	public void focusChange(boolean focus) {
		// Runs the ringer check whatever the focus value is.
		resume();
	}

	@Override
	public void focusChanged(boolean focus) {
		// Only gaining focus rechecks the configuration, catching keyboard or navigation changes
		// made while focus was elsewhere.
		if (focus) {
			Configuration newConfig = getContext().getResources().getConfiguration();
			Logger.logDebug("focusChanged:" + newConfig);
			addEventConfigChanged(newConfig);

		}
	}

	/** キャリア名を取得する. */
	public String getCarrierName() {

		String ret = null;
		try {
			ret = telephonyManager.getNetworkOperatorName();
		} catch (Exception e) {
			Logger.logError("getLine1Number error [" + e.toString() + "]");
		}
		return ret;
	}

	/** CELLステータス状態取得する. */
	public int getCellState() {

		int ret = 0;
		try {
			Logger.logDebug("getCellState");
			NetworkInfo info = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			if (info != null && info.isConnected()) {
				ret = 1;
			} else {
				info = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				Logger.logDebug("info.isConnected():" + info.isConnected());
				if (info.isConnected()) {
					ret = 1;
				}
			}

		} catch (Exception e) {
			Logger.logError("getCellState error [" + e.toString() + "]");
		}
		return ret;
	}

	/** IMEIを取得する. */
	public String getImei() {
		String ret = null;

		// Returns the id type immediately followed by the device id, with no separator between
		// them.
		ret = DeviceIdUtil.getIdType(getContext()) + DeviceIdUtil.getDeviceId(getContext());

		return ret;
	}

	/** IMSIを取得する. */
	public String getImsi() {
		String ret = null;

		ret = DeviceIdUtil.getImsi(telephonyManager);

		return ret;
	}

	/** キーボード状態を取得する */
	public int getKeyboardHiddenState() {
		return keyboardHiddenStatus;
	}

	/** MUTEDステータス状態取得する. */
	public int getMutedState() {

		int ret = 0;
		// While the volume button has been pressed or a headset is plugged in, the state is
		// reported as 0 without reading the ringer.
		if (volumeButtonPushed == false && headsetPlugged == false) {
			try {
				int vol = audioManager.getRingerMode();
				// SILENTモード or MUTEの場合に１回だけ通知する
				if (mutedRequested == false && vol != AudioManager.RINGER_MODE_NORMAL) {
					mutedRequested = true;
					handler.post(new SilentModeToastRunnable(this));
				}
				if (vol == AudioManager.RINGER_MODE_NORMAL) {
					ret = 0;
				} else {
					ret = 1;
				}
			} catch (Exception e) {
				Logger.logError("getMutedState error [" + e.toString() + "]");
			}
		}

		return ret;
	}

	/** ナビゲーション状態を取得する */
	public int getNavigationHiddenState() {
		return navigationHiddenStatus;
	}

	/** 電話番号を取得する. */
	public String getPhoneNumber() {

		String ret = null;

		try {
			ret = telephonyManager.getLine1Number();
		} catch (Exception e) {
			Logger.logError("getLine1Number error [" + e.toString() + "]");
		}

		return ret;

	}

	/** プラットフォーム情報を取得する. */
	public String getPlatformInfo() {
		String ret = null;

		try {
			// Gives manufacturer;model;;Android;release;ARM;abi;features, with the third field
			// empty and the fifth fixed to ARM whatever the abi is.
			ret = Build.MANUFACTURER + ";" + Build.MODEL + ";;" + "Android" + ";"
					+ Build.VERSION.RELEASE + ";" + "ARM" + ";" + Build.CPU_ABI + ";"
					+ getCPUFeatures();

		} catch (Exception e) {
			Logger.logError("getPlatformInfo error [" + e.toString() + "]");
		}
		return ret;
	}

	/** ROAMINGステータス状態取得する. */
	public int getRoamingState() {

		int ret = 0;
		try {

			// Any exception is swallowed and reads as not roaming (0).
			if (telephonyManager.isNetworkRoaming()) {
				ret = 1;
			}
		} catch (Exception e) {
		}

		return ret;
	}

	/** WIFIステータス状態取得する. */
	public int getWifiState() {

		int ret = 0;
		try {
			Logger.logDebug("getWifiState");

			NetworkInfo info = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			Logger.logDebug("info.isConnected():" + info.isConnected());
			if (info.isConnected()) {
				ret = 1;
			}
		} catch (Exception e) {
			Logger.logError("getWifiState error [" + e.toString() + "]");
		}

		return ret;
	}

	/** 自分がフォーカスを得たときに呼び出されます */
	@Override
	public void resume() {

		// SILENTモード等から戻ってきた場合チェックする
		Logger.logVerbose("resume mMuted:" + muted);
		Logger.logVerbose("mAudio.getRingerMode:" + audioManager.getRingerMode());
		boolean b = false;
		if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			b = true;

		}
		Logger.logVerbose("b:" + b + "isVolumeButtonPushed:" + volumeButtonPushed
				+ " isHeadsetPluged:" + headsetPlugged);
		if (volumeButtonPushed == false && headsetPlugged == false) { // ボタンや
			// headsetを押
			// したことは報告しない
			if (b != muted) { // mMutedの状態が異なった場合
				// ステータスが変わった場合
				Logger.logVerbose("muted change volume:" + b);
				if (mutedEnabled != 0) {
					Runtime.DeviceMutedChange(b ? 1 : 0);
				}

				// Updated even when reporting is off, so enabling mute reporting later does not
				// replay an old change.
				muted = b;
			}
		}

	}

	public int setCellEnable(int aStatus) {
		cellEnable = aStatus;
		return 0;
	}

	/** キーボード状態監視のON/OFFを行う */
	public int setKeyboardHiddenEnable(int aStatus) {
		keyboardHiddenEnable = aStatus;
		return 0;
	}

	/** MUTEDステータス状態監視のON/OFFを行う. */
	public int setMutedEnable(int aStatus) {
		mutedEnabled = aStatus;
		return 0;
	}

	/** ナビゲーション状態監視のON/OFFを行う */
	public int setNavigationHiddenEnable(int aStatus) {
		navigationHiddenEnable = aStatus;
		return 0;
	}

	public int setRoamingEnable(int aStatus) {
		// The roaming watch flag is kept by the signal listener rather than in a field here.
		signalListener.SetRoamingflag(aStatus);
		return 0;
	}

	public int setWifiEnable(int aStatus) {
		wifiEnable = aStatus;
		return 0;
	}

	/** アプリケーションの停止 */
	@Override
	public void stop() {
		// Undoes the registerReceiver call made in the constructor.
		getContext().unregisterReceiver(networkReceiver);
	}

}
