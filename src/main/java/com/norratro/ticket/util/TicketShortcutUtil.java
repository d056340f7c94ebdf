/*
 * Static helpers for the ticket loader: storage paths, a one-time shortcut prompt and the shortcut
 * broadcast, an SD card check and two login checks. Encrypted preferences hold both the
 * shortcut-prompt flag and the login value, and both are read with the same key string. rootDir is
 * a static cache shared by setRootDir and getRootDir; whichever runs first sets its value, which
 * stays until setRootDir is called again.
 */
package com.norratro.ticket.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import com.norratro.config.ServiceProvider;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;
import com.norratro.utils.http.RequestQuery;
import com.norratro.utils.http.SessionCookie;
import com.norratro.vividruntime.gg_893.R;

import java.util.List;

public final class TicketShortcutUtil {
    /**
     * Null until setRootDir sets it or getRootDir first resolves it.
     */
    private static String rootDir = null;

    /**
     * 起動dirを取得します
     * @return 起動dir
     */
    public static String getRuntimeAppsDir() {
        // Built from the public external storage root, not the app's own files directory, as
        // <storage>/RuntimeApps/<ticket data directory>.
        final String localPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/RuntimeApps/"+ServiceProvider.getInstance().getTicketDataDirectory();
        return localPath;
    }

    /**
     * 初回のみショートカット作成の確認ダイアログを出します
     */
    public static void checkShortcut(final Context me, final Handler handler) {
        final String shortcut = PrefsStore.getDecrypted(me, "make_shortcut", "nvme0oda4tyu3gjs");
        // An empty stored value means the prompt has never been shown.
        if(shortcut.length() == 0) {
            Logger.logDebug("makeShortcutCheck dialog");

            // The flag is written before the dialog is posted, so the prompt does not come back
            // even if the user declines or the dialog never appears.
            PrefsStore.putEncrypted(me, "make_shortcut", "1", "nvme0oda4tyu3gjs");

            DialogUtils.postDialog(handler, me, R.string.ggee_ticket_rpk_shortcut_confirm, new ShortcutConfirmListener(me), null);
        }
    }

    public static void setRootDir(final String dir) {
            Logger.logDebug("setRootDir:"+dir);
        // Replaces any cached value, including one that getRootDir computed earlier.
        rootDir = dir;
    }

    /**
     * SDカードチェックをします
     * 
     * @param act 表示させるアクティビ
     * @param ctx コンテキスト
     * @return SDカードが存在しない、またはビジー状態の場合はfalse
     */
    public static boolean checkSdCard(final Activity act, final Context ctx) {
        boolean status = true;
        String sdCardStatus = Environment.getExternalStorageState();

        // Any state other than mounted fails, including mounted read-only.
        if (!sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
            // With a null activity, the check is silent and only returns false. With an activity,
            // MEDIA_SHARED (card shared over USB mass storage) shows the busy message, and every
            // other state shows the no-card message.
            if(act != null) {
                // SDカードが見つからない、またはMassStorageモードの場合
                if (sdCardStatus.equals(Environment.MEDIA_SHARED)) {
                    sdCardStatus = ctx.getString(R.string.ggee_Main_sdcard_busy_dlg_msg);
                } else {
                    sdCardStatus = ctx.getString(R.string.ggee_Main_no_sdcard_dlg_msg);
                }

                DialogUtils.showIntentDialog(act, ctx, sdCardStatus, true, null);
            }

            status = false;
        }

        return status;
    }

    /**
     * ログインしたらTrueを返します
     * 
     * @param context コンテキスト情報
     * @return true : ログイン済 false : 非ログイン
     */
    public static boolean isLoginShareData(final Context context) {
        // Any exception while reading leaves this false, so it counts as not logged in.
        boolean ret = false;
        try {
            Logger.logDebug("isLoginShareData");

            String shortcut = "";
            try {
                shortcut = PrefsStore.getDecrypted(context, "local_lsik", "nvme0oda4tyu3gjs");

                // ログイン済みか判断
                if (shortcut.length() != 0) {
                    // Only the presence of a stored value is checked, not its content.
                    ret = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        catch (final Exception e) {
            Logger.logError("isLoginShareData error:"+e.toString());
        }

        return ret;
    }

    /**
     * セッションキーが取得できるかチェックする
     * 
     * @param context コンテキスト情報
     * @param shortcut セッションキーの取得対象
     * @return セッションキーが取得できればtrue
     */
    public static boolean isLogin(final Context context, String shortcut) {
        boolean ret = false;
        try {
            Logger.logDebug("isLogin");

            try {
                String sessionId = SessionCookie.getSessionKey(context, shortcut, true, true);

                // An empty session key, or any exception from the lookup, gives false.
                if (sessionId.length() > 0) {
                    ret = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        catch (final Exception e) {
            Logger.logError("isLogin error:"+e.toString());
        }

        return ret;
    }

    /**
     * ルートdirを返します。未設定なら外部ファイルdirを使います
     */
    public static String getRootDir(final Context context) {
        // The first computed path is cached, so later changes to external storage are not seen
        // until setRootDir is called.
        if(rootDir == null) {
            rootDir = getExternalDir(context);
        }
        return rootDir;
    }

    /**
     * シェアの取り出し
     */
    public static String getShareData(final Context context, final String shortcut) {
        // Only passes the string through RequestQuery.replaceLocale; nothing is read from stored
        // data here.
        return RequestQuery.replaceLocale(context, shortcut);
    }

    /**
     * アプリ用の外部ファイルdirを返します
     */
    public static String getExternalDir(final Context context) {
        // On API 8 and above, the platform path is used, and it has no trailing slash; the older
        // fallback builds the same layout by hand and ends with a slash.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            return context.getExternalFilesDir(null).getPath();
        }

        //  API Level 8未満の場合
        final String externalPath =  Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/" + context.getPackageName() + "/files/";
        return externalPath;
    }

    /**
     * ショートカットを作る
     * 
     * @param context コンテキスト
     */
    public static void makeShortcut(final Context context) {
        // Any exception, such as a failing getString on the label, ends the method silently with
        // no shortcut.
        try {
            Logger.logDebug("makeShortcut");
            // The game name string and the ggee_icon drawable are defaults, overwritten once this
            // package's launcher activity is found.
            String name = context.getString(R.string.ggee_application_game_name);
            String startname = null;
            int iconId = R.drawable.ggee_icon;
            final Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            final PackageManager pm = context.getPackageManager();
            // Queries every launcher activity on the device and takes the first one that belongs
            // to this package.
            final List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            for (int i = 0; i < list.size(); i++) {
                final ResolveInfo appinfo = list.get(i);
                if(appinfo.activityInfo.packageName.equals(context.getPackageName())) {
                    startname = appinfo.activityInfo.name;
                    int id = appinfo.activityInfo.labelRes;
                    // A zero label or icon resource means the activity defines none, so the
                    // application's own is used instead.
                    if(id == 0) {
                        id = context.getApplicationInfo().labelRes;
                    }
                    name = context.getString(id);
                    iconId = appinfo.activityInfo.icon;
                    if(iconId == 0) {
                        iconId = context.getApplicationInfo().icon;
                    }
                    break;
                }
            }

            Logger.logDebug("startname:"+startname);
            Logger.logDebug("iconId:"+iconId);
            // Without a launcher activity in this package, no shortcut is made.
            if(startname == null) {
                return;
            }

            // ショートカット起動時のIntentを指定する
            final Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
            shortcutIntent.setClassName(context.getPackageName(), startname);
            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent.addFlags(0x00200000);
            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);


            final Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context, iconId);
            // The shortcut is requested by a broadcast to the launcher's install-shortcut action,
            // carrying the launch intent, the name and the icon resource.
            final Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            context.sendBroadcast(addIntent);
        }
        catch (final Exception e) {
        }
    }
}
