package stubs.engine;

import android.view.Surface;

import com.norratro.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * STAND-IN for the native engine library galsanix_runtime (not rebuilt): a Robolectric shadow of
 * com.galsanix.vividruntime.launcher.Runtime, named in src/test/resources/robolectric.properties.
 * Each native call answers from its arguments: launch keeps what it was given and succeeds, the
 * pack-data queries read the launched app's folder, remove deletes the app's folder, a screenshot
 * is a frame of one colour. Where the engine would request, install or verify a licence or the
 * game data's rights (rorequest, install, roinstall, verify) it always refuses.
 * Every call is written to {@link #calls} ("name arg1 arg2 ...") for the tests to read; a test
 * starts the engine afresh with {@link #reset}.
 */
@Implements(className = "com.galsanix.vividruntime.launcher.Runtime", isInAndroidSdk = false)
public class ShadowRuntime {
    /** Each native call in order, as "name args...". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** What the last launch or marketlaunch was given (null before). */
    public static Surface surface;
    public static String[] launchValues;
    public static String[] launchArgs;
    public static int launchFlags;
    /** The object handed to ExtensionInit and MediaManagerInit. */
    public static Object extension;
    public static Object mediaManager;
    /** The frame colour waitScreenshot answers with. */
    public static int frameColor = 0xFF3366CC;
    private static String appFolder;
    private static boolean running;

    @Resetter
    public static void reset() {
        calls.clear();
        surface = null;
        launchValues = launchArgs = null;
        launchFlags = 0;
        extension = mediaManager = null;
        appFolder = null;
        running = false;
    }

    private static void log(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name);
        for (Object a : args) {
            sb.append(' ').append(a instanceof Object[] ? Arrays.toString((Object[]) a) : a);
        }
        calls.add(sb.toString());
    }

    /** The engine library stands in for itself: nothing to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void configurationChanged(int orientation, int keyboardHidden) {
        log("configurationChanged", orientation, keyboardHidden);
    }

    @Implementation
    protected static int launch(int sdk, Surface s, String dataDir, String apkPath, String rootDir,
            String appId, int flags, String options, String[] args) {
        log("launch", sdk, dataDir, apkPath, rootDir, appId, flags, options, args);
        surface = s;
        launchValues = new String[] {dataDir, apkPath, rootDir, appId, options};
        launchArgs = args;
        launchFlags = flags;
        appFolder = rootDir + "/" + appId;
        running = true;
        return 0;
    }

    @Implementation
    protected static int marketlaunch(int sdk, Surface s, String dataDir, String apkPath, String rootDir,
            String appId, String exePath, String baseDir, String marketRoot, String marketTmp, int flags,
            String options, String[] args) {
        log("marketlaunch", sdk, dataDir, apkPath, rootDir, appId, exePath, baseDir, marketRoot, marketTmp,
                flags, options, args);
        surface = s;
        launchValues = new String[] {dataDir, apkPath, rootDir, appId, options, exePath, baseDir, marketRoot,
                marketTmp};
        launchArgs = args;
        launchFlags = flags;
        appFolder = rootDir + "/" + appId;
        running = true;
        return 0;
    }

    /** Licence request: refused (no rights object). */
    @Implementation
    protected static String rorequest(String libDir, String apkPath, String appId, String buildNum,
            String secret, String cookies) {
        log("rorequest", appId, buildNum);
        return "";
    }

    /** Install with rights: refused (no id). */
    @Implementation
    protected static String install(String libDir, String apkPath, String rootDir, String path, String key,
            String option) {
        log("install", rootDir, path, option);
        return "";
    }

    /** Rights install: refused. */
    @Implementation
    protected static int roinstall(String libDir, String apkPath, String appId, String key, String option) {
        log("roinstall", appId, option);
        return -1;
    }

    /** Rights check of the game data: refused. */
    @Implementation
    protected static int verify(String libDir, String apkPath, String rootDir, String appId, String option) {
        log("verify", rootDir, appId, option);
        return -1;
    }

    /** Removes the app's folder under the root directory; 0 when it is gone. */
    @Implementation
    protected static int remove(String libDir, String apkPath, String rootDir, String appId, String option) {
        log("remove", rootDir, appId, option);
        File dir = new File(rootDir, appId);
        FileUtils.deleteRecursively(dir);
        return dir.exists() ? -1 : 0;
    }

    @Implementation
    protected static void quit() {
        log("quit");
        running = false;
    }

    @Implementation
    protected static void focusChanged(boolean hasFocus) {
        log("focusChanged", hasFocus);
    }

    @Implementation
    protected static void pause() {
        log("pause");
    }

    @Implementation
    protected static void resume() {
        log("resume");
    }

    @Implementation
    protected static void LocationChange(int kind, double latitude, double longitude, double altitude,
            double accuracy, double speed, double bearing, double time) {
        log("LocationChange", kind, latitude, longitude, altitude, accuracy, speed, bearing, time);
    }

    @Implementation
    protected static void SensorChangeMagnetic(float x, float y, float z) {
        log("SensorChangeMagnetic", x, y, z);
    }

    @Implementation
    protected static void SensorChangeAccelerometer(float x, float y, float z) {
        log("SensorChangeAccelerometer", x, y, z);
    }

    @Implementation
    protected static void SensorChangeGyro(float x, float y, float z) {
        log("SensorChangeGyro", x, y, z);
    }

    @Implementation
    protected static void DeviceCellChange(int cellId) {
        log("DeviceCellChange", cellId);
    }

    @Implementation
    protected static void DeviceKeyboardHiddenChange(int type) {
        log("DeviceKeyboardHiddenChange", type);
    }

    @Implementation
    protected static void DeviceNavigationHiddenChange(int type) {
        log("DeviceNavigationHiddenChange", type);
    }

    @Implementation
    protected static void DeviceWifiChange(int type) {
        log("DeviceWifiChange", type);
    }

    @Implementation
    protected static void DeviceRoamingChange(int type) {
        log("DeviceRoamingChange", type);
    }

    @Implementation
    protected static void DeviceMutedChange(int type) {
        log("DeviceMutedChange", type);
    }

    /** The game's script answers a page's call by echoing its value into the buffer. */
    @Implementation
    protected static int AvatarJavaScript(int callbackId, String func, String value, byte[] buffer) {
        log("AvatarJavaScript", callbackId, func, value);
        byte[] b = value == null ? new byte[0] : value.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        int n = buffer == null ? 0 : Math.min(b.length, buffer.length);
        if (n > 0) {
            System.arraycopy(b, 0, buffer, 0, n);
        }
        return n;
    }

    /** Size of a file of the launched app's pack, -1 when there is none. */
    @Implementation
    protected static int getPackDataSize(String path) {
        log("getPackDataSize", path);
        File f = new File(appFolder + path);
        return appFolder != null && f.isFile() ? (int) f.length() : -1;
    }

    /** Reads a file of the launched app's pack into the buffer; bytes read, -1 when there is none. */
    @Implementation
    protected static int getPackData(String path, byte[] buffer) {
        log("getPackData", path);
        if (appFolder == null) {
            return -1;
        }
        try (InputStream in = new FileInputStream(appFolder + path)) {
            int total = 0;
            int n;
            while (total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) > 0) {
                total += n;
            }
            return total;
        } catch (Exception e) {
            return -1;
        }
    }

    @Implementation
    protected static int CameraShotCompletionCallback() {
        log("CameraShotCompletionCallback");
        return 0;
    }

    @Implementation
    protected static int CameraStartPreviewCompletionCallback(int errorCode) {
        log("CameraStartPreviewCompletionCallback", errorCode);
        return 0;
    }

    @Implementation
    protected static void HttpResponse(int requestId, int error, int callApp, int size, int callState) {
        log("HttpResponse", requestId, error, callApp, size, callState);
    }

    @Implementation
    protected static void ExtensionInit(Object ext) {
        log("ExtensionInit", ext == null ? null : ext.getClass().getSimpleName());
        extension = ext;
    }

    @Implementation
    protected static void MediaManagerInit(Object manager) {
        log("MediaManagerInit", manager == null ? null : manager.getClass().getSimpleName());
        mediaManager = manager;
    }

    @Implementation
    protected static int MovieOnCompletionListenerCallback() {
        log("MovieOnCompletionListenerCallback");
        return 0;
    }

    @Implementation
    protected static void surfaceChanged(int width, int height) {
        log("surfaceChanged", width, height);
    }

    @Implementation
    protected static void surfaceDestroyed() {
        log("surfaceDestroyed");
    }

    @Implementation
    protected static void setSurfaceSize(boolean changed, int width, int height) {
        log("setSurfaceSize", changed, width, height);
    }

    @Implementation
    protected static void uninstalled() {
        log("uninstalled");
    }

    @Implementation
    protected static void installed() {
        log("installed");
    }

    @Implementation
    protected static void install_error() {
        log("install_error");
    }

    @Implementation
    protected static void touchDown(int finger, int x, int y, boolean deviceType) {
        log("touchDown", finger, x, y, deviceType);
    }

    @Implementation
    protected static void touchUp(int finger, int x, int y, boolean deviceType) {
        log("touchUp", finger, x, y, deviceType);
    }

    @Implementation
    protected static void touchMove(int finger, int x, int y) {
        log("touchMove", finger, x, y);
    }

    /** A frame is shown while a game runs. */
    @Implementation
    protected static boolean waitFlip(int timeout) {
        log("waitFlip", timeout);
        return running;
    }

    /** Fills the first size pixels with the frame colour while a game runs. */
    @Implementation
    protected static boolean waitScreenshot(int timeout, int[] buffer, int size) {
        log("waitScreenshot", timeout, size);
        if (!running || buffer == null || size <= 0 || size > buffer.length) {
            return false;
        }
        Arrays.fill(buffer, 0, size, frameColor);
        return true;
    }

    @Implementation
    protected static void keyDown(int keyCode, int keySym, int mods) {
        log("keyDown", keyCode, keySym, mods);
    }

    @Implementation
    protected static void keyUp(int keyCode, int keySym, int mods) {
        log("keyUp", keyCode, keySym, mods);
    }
}
