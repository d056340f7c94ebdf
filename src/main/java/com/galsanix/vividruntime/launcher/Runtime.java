/*
 * Connects the Java side of the runtime to its native library. The static block loads the library,
 * the native methods carry calls and events into native code, and the remaining static methods
 * reach into the launcher, views and settings. The Launcher passed to set is kept in a static
 * field and backs getContext, launchFinish, launchMarket and launchRuntime, so set must run before
 * any of them. Several helpers catch their own exceptions and return a default instead of
 * throwing.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.view.Surface;

import com.galsanix.vividruntime.core.DeviceEnv;
import com.galsanix.vividruntime.core.RequirementsUtil;
import com.galsanix.vividruntime.core.UserConfig;
import com.galsanix.vividruntime.launcher.layout.StereoManager;
import com.norratro.config.RuntimePaths;

/**
 * ＣとＪＡＶＡのインターフェイス
 */
public final class Runtime {
	
    static {
        // Devices on Donut load a separate build of the library, and every other SDK level loads
        // the default one. Loading happens once, when the class is first initialized, before any
        // native method can run.
        switch (Build.VERSION.SDK_INT) {
        case Build.VERSION_CODES.DONUT:
            System.loadLibrary("galsanix_runtime_donut");
            break;
        default:
            System.loadLibrary("galsanix_runtime");
        }
    }
    
	/** Launcherの参照を保持 */
	static Launcher launcherActivity;

	/**
	 * @param launcher 保持するActivity
	 */
	static void set (Launcher launcher) {
		// Replaces any earlier launcher. Passing null makes getContext and the launcher forwarding
		// methods throw NullPointerException.
		launcherActivity = launcher;
	}

	// ------------------------------------------
	// JNI interface
	// ------------------------------------------
	public static native void configurationChanged(int orientation, int keyboardHidden);
	/**
	 * These native methods bind to the library loaded in the static block; if loading failed,
	 * calling one throws UnsatisfiedLinkError.
	 */
	static native int launch(int id, Surface surface, String pack_id, String path,
			String acid, String appid, int use_ogg, String tmpdir, String[] args);
    static native int marketlaunch(int id, Surface surface, String pack_id, String path,
            String title, String icon, String developer, String isbn,
            String url, String categories, int flags, String dir, String[] args);
	static native String rorequest(String pack_id, String path, String user, 
			String pass, String host, String cookies);
	public static native String install(String pack_id, String path, String user,
			String pass, String host, String cookies);
	static native int roinstall(String pack_id, String path, String user,
			String pass, String host);
	public static native int verify(String pack_id, String path, String user,
			String pass, String host);
	static native int remove(String pack_id, String path, String user,
			String pass, String host);
	static native void quit();

	static native void focusChanged(boolean has_focus);
	
	static native void pause();
	
	static native void resume();

	public static native void LocationChange(int kind, double latitude, double longitude, double altitude, double accuracy, 
			double speed, double bearing, double time);

	public static native void SensorChangeMagnetic(float f, float g, float h);

	public static native void SensorChangeAccelerometer(float f, float g, float h);
	public static native void SensorChangeGyro(float f, float g, float h);

	public static native void DeviceCellChange(int cellId);

	public static native void DeviceKeyboardHiddenChange(int type);

	public static native void DeviceNavigationHiddenChange(int type);

	public static native void DeviceWifiChange(int type);
	
	public static native void DeviceRoamingChange(int type);

	public static native void DeviceMutedChange(int type);

	public static native int AvatarJavaScript(int callback_id, String from_ggeeid_base64,
			String message, byte[] blobparam);

	public static native int getPackDataSize(String pack_id);
	public static native int getPackData(String callback_id, byte[] buff);

	public static native int CameraShotCompletionCallback();
	public static native int CameraStartPreviewCompletionCallback(int error_code);
	
	public static native void HttpResponse(int request_id, int error, int callApp, int size, int callState);

	public static native void ExtensionInit(Object extension);
	
	public static native void MediaManagerInit(Object mediaManager);

	public static native int MovieOnCompletionListenerCallback();
	
	static native void surfaceChanged(int width, int height);
	static native void surfaceDestroyed();
	static native void setSurfaceSize(boolean mSurfaceChanged, int width, int height);

	static native void uninstalled();
	static native void installed();
	static native void touchDown(int finger, int x, int y, boolean deviceType);
	static native void touchUp(int finger, int x, int y, boolean deviceType);
	static native void touchMove(int finger, int x, int y);
	static native void install_error();
	static native boolean waitFlip(int timeout);
	static native boolean waitScreenshot(int timeout, int[] buf, int size);
	static native void keyDown(int keyCode, int keySym, int mods);
	static native void keyUp(int keyCode, int keySym, int mods);
	
	/** 体験時間の設定
	 *  @param kenjaTime 体験時間
	 */
	static void trialSetTime(int kenjaTime) {
		TrialManager.getInstance().startTrial(kenjaTime);
	}
	
	/** 2画面対応モードの奥行きを返す
	 */
	static float stereoGetDepth() {
		return StereoManager.getInstance().getDepthScale();
	}
	/** 2画面対応モードの有効無効設定
	 */
	static void stereoSetView(boolean setval) {
		try {
			// Failures are swallowed, so callers never see an exception from switching the mode.
			StereoManager.getInstance().setEnabledAsync(setval);
		} catch(Exception e) {}
	}
	static int stereoIsAvailability() {
		int ret = 0;
		try {
			// Returns 0 when the status cannot be read.
			ret = StereoManager.getInstance().getStereoStatus();
		} catch(Exception e) {}
		return ret;
	}
	
	/** アプリ終了
	 */
	static void appFinish() {
		try {
			// Does nothing before set has been called, unlike the other launcher forwarding
			// methods.
			if (null != launcherActivity) {
				launcherActivity.finishApp();
			}
		} catch (Exception e) {
		}
	}
	
	// ランタイムのロゴを非表示にする
	public static void invisibleRuntimeLogo() {
		// Reads slot 3 of GameViewManager; a null lookup leaves nothing to hide.
		OverlayView splashView = (OverlayView)GameViewManager.getInstance().getView(3);
		if( splashView != null ) {
			splashView.scheduleHide();
		}
	}
	
	/** 
	 * ロケールの取得
	 */
	public static String getLocale() {
		String locale = "";
		try {
			// Gives the configuration locale's toString form, such as en_US, or an empty string
			// when it cannot be read, including before set.
			locale = getContext().getResources().getConfiguration().locale.toString();
		} catch (Exception e) {
			locale = "";
		}
		
		return locale;
	}
	
	// リソースチェック表示を更新する
	static void updateResourceCheck(String fileName, float[] speeds) {
		// Reads slot 12 of GameViewManager and skips the update when no view is there.
		ResourceCheckView resCheckView = (ResourceCheckView)GameViewManager.getInstance().getView(12);
		if (null != resCheckView) {
			resCheckView.updateStats(fileName, speeds);
		}
	}
	
	public static Context getContext() {
		return launcherActivity.getApplicationContext();
	}
	
	public static void launchFinish() {
		launcherActivity.launchFinish();
	}
	

	public static String getEnv(String askKey) {
			return DeviceEnv.getEnv(getContext(), askKey);
	}

	public static String getCommonDir() {
		return RuntimePaths.COMMON_DIR;
	}
	
	public static void launchMarket(String appid) {
		launcherActivity.launchMarket(appid);
	}
	
	public static void launchRuntime(String runtime_url) {
		launcherActivity.launchRuntime(runtime_url);
	}
	
	public static boolean isUseLocation() {
        RequirementsUtil cRequirementsUtil = RequirementsUtil.getInstance();
        return cRequirementsUtil.checkLocation();
	}
	
	public static boolean isUseRecord() {
        RequirementsUtil cRequirementsUtil = RequirementsUtil.getInstance();
        return cRequirementsUtil.checkAudioRecording();
	}

	/**
	 * バイブレーションの開始/停止（設定で有効な場合のみ）
	 */
	public static void vibrate(boolean start) {
		try {
			Context context = getContext();
			if (UserConfig.getInstance().isVibrationEnabled()) {
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				if (start) {
					// 2147483647 ms is about 24.8 days, so the vibration effectively runs until a
					// later call with start false cancels it.
					vibrator.vibrate(2147483647L);
				} else {
					vibrator.cancel();
				}
			}
		} catch (Exception e) {
		}
	}
}
