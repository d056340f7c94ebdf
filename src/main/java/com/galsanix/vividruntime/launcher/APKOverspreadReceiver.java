/*
 * Deletes a registered app's stored APK when an incoming broadcast names the same package, and
 * separately launches an activity given as "package/class". onReceive calls deleteOverspreadApk
 * only when ServiceProvider reports the feature on. That method walks the AppRegistry entries and
 * looks under RuntimeApps on external storage for each entry's ggee_app.inf and ggee_app.apk. It
 * reads the package name from the inf and deletes the APK of the first entry that matches.
 */
package com.galsanix.vividruntime.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.norratro.config.ServiceProvider;

import java.io.File;
import java.io.FileInputStream;

//
// APKOverspreadReceiver
// 同じパッケージのAPKが重複していないか
// チェックするためのレシーバー
//
public class APKOverspreadReceiver extends BroadcastReceiver {

    // APKファイルのパス
    public static String apkPath(final String root_dir, final String appname)
    {
        // For root "/sdcard/RuntimeApps" and app "a1" this gives
        // "/sdcard/RuntimeApps/a1/res/ggee_app.apk"; infPath differs only in the extension.
        return root_dir + "/" + appname + "/res/ggee_app.apk";
    }
    // inf ファイルのパス
    public static String infPath(final String root_dir, final String appname)
    {
        return root_dir + "/" + appname + "/res/ggee_app.inf";
    }

    //
    // 重複したAPKを削除する
    //
    private void deleteOverspreadApk(final Context context, final Intent intent)
    {
        try{
            // For data "package:com.example.app" this yields "com.example.app"; null data throws,
            // and the outer catch ends the method with nothing deleted.
            String packagename = intent.getData().getEncodedSchemeSpecificPart();
            String msg = "install p:"+packagename;

            // sdカードルート
            String sd_dir = Environment.getExternalStorageDirectory().getAbsolutePath();
            String root_dir = sd_dir + "/RuntimeApps";

            // db からアプリの件数を取得
            int countapp = AppRegistry.getAppCount(context);

            // An entry that throws is skipped by the inner catch and the loop continues.
            for (int i=0;i < countapp;i++) {
                try{
                    // appIdを取得
                    AppEntry info = AppRegistry.getAppInfoAt(context, i);

                    // Fileオブジェクト
                    File inf_fd = new File(infPath(root_dir, info.id));
                    File apk_fd = new File(apkPath(root_dir, info.id));

                    // 両方のファイルが存在していなければ飛ばす。
                    if(!(inf_fd.isFile() && apk_fd.isFile())){
                        continue;
                    }

                    // inf からパッケージ名を取得する
                    FileInputStream istream = new FileInputStream(inf_fd);
                    // The buffer is sized from available() and filled by one read, so the inf text
                    // is taken from a single read.
                    byte[] buffer = new byte[istream.available()];
                    int readsize = istream.read(buffer);
                    istream.close();

                    String readString = new String(buffer, "UTF-8");
                    msg = "readString:"+readString;

                    // Only the text before the first "/" counts, e.g. "com.example.app/Main" gives
                    // "com.example.app"; text without "/" is used whole.
                    String[] infpar = readString.split("/");
                    readString = infpar[0];

                    msg = "inf packagename:"+readString;

                    // packagename と比較
                    if(readString.equalsIgnoreCase(packagename)){
                        // Only the APK is removed, the inf stays, and the return stops at the
                        // first matching entry.
                        apk_fd.delete();
                        return;
                    }
                }catch (Exception e) {
                    msg = "apk delete error e:"+e.toString();
                }
            }
        }catch (Exception e) {
            String msg = "APKOverspreadReceiver error e:"+e.toString();
        }
    }

    //
    // 指定したアプリをここから起動する
    // package名/クラス名の形式で指定する
    //
    public static boolean startNewGame(Context context, String packagename_classname)
    {
        boolean result = true;
        String msg = "";

        try {
            // With no "/" in the input, newpar[1] throws and the method returns false.
            String[] newpar = packagename_classname.split("/");
            String packagename = newpar[0];
            String classname = newpar[1];

            // class名に.がないなら、package名を付ける
            if (classname.indexOf(".") == -1) {
                // E.g. "com.ex.game/Main" becomes "com.ex.game.Main", and "com.ex.game/.Main"
                // becomes the same through the next check; a name like "org.x.Main" is kept.
                classname = packagename + "." + classname;
            }
            // 最初に.があるなら、package追加
            if (classname.startsWith(".")) {
                classname = packagename + classname;
            }

            Intent startIntent = new Intent(Intent.ACTION_MAIN);
            startIntent.setClassName(packagename, classname);
            // NEW_TASK lets the start work from a context that is not an activity.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(startIntent);
        } catch (Exception e) {
            msg = "startNewGame name:"+packagename_classname+" e:"+e.toString();
            result = false;
        }

        // True only means startActivity returned without throwing.
        return result;
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        String msg = "onReceive:"+intent.toString();

        // APK重複回避をチェックする
        if (ServiceProvider.getInstance().isAPKOverspread()) {
            // 重複したAPKを削除する
            deleteOverspreadApk(context, intent);
        }
    }
}
