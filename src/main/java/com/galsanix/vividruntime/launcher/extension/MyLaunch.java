/*
 * Interprets a URL-like string and dispatches it by case-insensitive prefix: SMS with a body,
 * store and app launches through Runtime, ggee: sharing commands posted as tasks, YouTube links to
 * the YouTube player, and ggee_apk install or restart handling. Anything not launched along the
 * way is opened with a plain ACTION_VIEW intent. launch returns 0, -1 or -17, and a 0 result also
 * calls Runtime.launchFinish while launchBehavior, set through setLaunchBehavior, is 0. Several
 * branches return 0 early, skipping both the fallback intent and launchFinish.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.galsanix.vividruntime.core.ApkIntents;
import com.galsanix.vividruntime.launcher.APKOverspreadReceiver;
import com.galsanix.vividruntime.launcher.AppRegistry;
import com.galsanix.vividruntime.launcher.Runtime;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.ResultLatch;

import java.io.File;

public class MyLaunch extends AbstractMyExtension {
    // 主に非同期処理に使う
    private final Handler handler = new Handler();
    /**
     * 0 makes a successful launch call Runtime.launchFinish; any other value skips it.
     */
    private int launchBehavior = 0;

    public MyLaunch(final ExtensionManager extManager) {
        super(extManager);

    }

    public int launch(final String url) {
        final String LOG_KEY_WORD = "launch";
        int result = 0;
        String logMessage = LOG_KEY_WORD+":"+url;

        try {
            boolean launched = false;
            boolean ggeefinished = false;
            String decode = url;

            if ((url.length() >= 11) && url.substring(0, 11).equalsIgnoreCase("GameCenter:")) {
                decode = url.substring(11, url.length());
                ggeefinished = true;
            }

            if ((decode.length() >= 3) && decode.substring(0, 3).equalsIgnoreCase("sms")) {
                // "sms:123?body=hi" splits into "sms:123" and "body=hi", then into "body" and
                // "hi"; any other shape leaves launched false, so the fallback intent opens the
                // whole string.
                String[] strList = decode.split("\\?");
                if (strList.length == 2) {
                    String[] nameList = strList[1].split("=");
                    if (nameList.length == 2) {
                        if (nameList[0].equalsIgnoreCase("body")) {
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strList[0]));
                            intent.putExtra("sms_body", nameList[1]);
                            getContext().startActivity(intent);
                            launched = true;
                        }
                    }
                }
            } else if ((decode.length() >= 5) && decode.substring(0, 5).equalsIgnoreCase("store")) {
                // "store:pkg" passes "pkg" and a bare "store" passes ""; three or more parts
                // launch nothing, and every case returns 0 at once.
                String[] strList = decode.split(":");
                if (strList.length == 2) {
                    Runtime.launchMarket(strList[1]);
                } else if (strList.length == 1) {
                    Runtime.launchMarket("");
                }
                return 0;
            } else if ((decode.length() >= 3) && decode.substring(0, 3).equalsIgnoreCase("app")) {

                // Same split as for store, but launched is set and control goes on to the
                // GameCenter and launchFinish checks.
                String[] strList = decode.split(":");
                if (strList.length == 2) {
                    Runtime.launchRuntime(strList[1]);
                } else if (strList.length == 1) {
                    Runtime.launchRuntime("");
                }
                launched = true;
            } else if ((decode.length() >= 5) && decode.substring(0, 5).equalsIgnoreCase("ggee:")) {
                // Each ggee command takes the text after its name plus one separator character:
                // "ggee:twitter:hi" yields "hi", and a string no longer than the name plus one
                // yields "".
                if ((decode.length() >= 12) && decode.substring(0, 12).equalsIgnoreCase("ggee:twitter")) {
                    String url2;
                    if (decode.length() <= 13)
                        url2 = "";
                    else
                        url2 = decode.substring(13);
                    // The handler was created without a Looper argument, so the task runs on the
                    // looper of the thread that built this object; launch itself returns 0 at
                    // once.
                    handler.post(new ShareViaTwitterTask(this, url2));
                    return 0;
                } else if ((decode.length() >= 13) && decode.substring(0, 13).equalsIgnoreCase("ggee:facebook")) {
                    String url2;
                    if (decode.length() <= 14)
                        url2 = "";
                    else
                        url2 = decode.substring(14);
                    handler.post(new ShareViaFacebookTask(this, url2));
                    return 0;
                } else if ((decode.length() >= 12) && decode.substring(0, 12).equalsIgnoreCase("ggee:youtube")) {
                    String url2;
                    if (decode.length() <= 13)
                        url2 = "";
                    else
                        url2 = decode.substring(13);
                    handler.post(new OpenYouTubeTask(this, url2));
                    return 0;
                } else if ((decode.length() >= 9) && decode.substring(0, 9).equalsIgnoreCase("ggee:send")) {
                    String url2;
                    if (decode.length() <= 10)
                        url2 = "";
                    else
                        url2 = decode.substring(10);
                    handler.post(new ShareViaChooserTask(this, url2));
                    return 0;
                }
                // Unknown ggee: commands are ignored and still return 0.
                return 0;

            } else if ((decode.length() >= 15) && (decode.indexOf("www.youtube.com") != -1)) {
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(decode));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClassName("com.google.android.youtube", "com.google.android.youtube.PlayerActivity");
                    getContext().startActivity(intent);
                    launched = true;
                } catch (Exception e) {
                }
            } else {
                // Only when APK overspreading is enabled; otherwise a "ggee_apk" string falls
                // through to the fallback intent.
                if (ServiceProvider.getInstance().isAPKOverspread()
                        && (decode.length() >= 8)
                        && (decode.substring(0, 8).equalsIgnoreCase("ggee_apk"))

                ) {
                    result = -1;
                    launched = true;
                    // The split is taken before decode is replaced, so strList[1] is the text
                    // after the first ':' of the original string; without a ':' that index throws
                    // and launch returns -17.
                    String[] strList = decode.split(":");
                    // From here decode holds the APK file path; launched is already true, so the
                    // path never reaches the fallback intent.
                    decode = APKOverspreadReceiver.apkPath(getRootDir(), getAppID());

                    File f = new File(decode);
                    if (f.isFile()) {
                        String installMessage = "installAPKIntent :" + decode;
                        ApkIntents.installApk(getContext(), decode);
                    } else if (!APKOverspreadReceiver.startNewGame(getContext(), strList[1])) {
                        // Reached when the APK file is missing and startNewGame returns false: the
                        // app's registry entry is deleted, and this thread blocks on rw until
                        // MarketPromptRunnable's latch is given a result.
                        String uninstallMessage = "uninstalldatabase appid:" + getAppID();
                        AppRegistry.deleteApp(getContext(), getAppID());

                        ResultLatch rw = new ResultLatch();
                        handler.post(new MarketPromptRunnable(this, rw));
                        rw.awaitResult();
                    }
                }

            }

            if (!launched) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(decode));
                getContext().startActivity(intent);
            }

            if (ggeefinished) {
                result = -1;
            }

            // ggee_apk and GameCenter launches end with -1 and so never call launchFinish.
            if (result == 0 && launchBehavior == 0) {
                Runtime.launchFinish();
            }

        } catch (Exception e) {
            // 握りつぶし
            logMessage = LOG_KEY_WORD+" error : " +e.toString();

            // Any exception, such as no activity handling the intent, ends here with -17 and skips
            // launchFinish.
            result = -17;
        }

        return result;
    }

    @Override
    public void stop(){

    }

    /**
     * Always returns 0.
     */
    public int setLaunchBehavior(final int behavior) {
        final String LOG_KEY_WORD = "setLaunchBehavior";

        String logMessage = LOG_KEY_WORD+":"+behavior;
        launchBehavior = behavior;
        return 0;
    }
}
