/*
 * Holds one app's id, display name, path and a 72-pixel square icon for the shortcut list, and
 * builds the install-shortcut intent for it. The icon is loaded at construction from the app's
 * registry entry, with its path moved onto external storage, and is null when loading fails. Items
 * sort by display name.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import com.galsanix.vividruntime.core.ShortcutUtil;

import java.io.FileInputStream;

// LauncherShortcutの独自クラス
public final class LauncherShortcutItem implements Comparable {
    public String appId;
    public String name; // アプリ表示名
    public String path;
    public Bitmap icon;
    final LauncherShortcut shortcut;

    LauncherShortcutItem( LauncherShortcut shortcut, String appId, String name, String path ) {
        this.shortcut = shortcut;

        // Any failure here is swallowed. An exception from getApplicationContext leaves every
        // field null, while a failed icon load leaves only icon null.
        try{
            Context context = shortcut.getApplicationContext();

            this.appId = appId;
            this.name = name;
            this.path = path;
            this.icon = this.loadIcon(context, appId, 72);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the icon scaled to size by size pixels. It returns null if the app has no registry
     * entry, the file cannot be opened, or decoding yields null and the resize throws. An opened
     * stream is always closed.
     */
    private Bitmap loadIcon(Context context, String appId, int size){
        String rootDirectory = "";

        FileInputStream fis = null;
        Bitmap bitmap = null;

        try {
            AppEntry appInfo = AppRegistry.getAppInfo(context, appId);

            if(appInfo == null){
                return null;
            }

            String tempPath = appInfo.icon;

            rootDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() +"/RuntimeApps";
            // The registry's icon path is rewritten by replacing "/res" with the RuntimeApps
            // folder on external storage. For example, "/res/app1/icon.png" becomes
            // "<external>/RuntimeApps/app1/icon.png". replace changes every occurrence of "/res".
            tempPath = tempPath.replace("/res",rootDirectory);

            fis = new FileInputStream(tempPath);

            Bitmap temp = BitmapFactory.decodeStream(fis);

            // bitmapをリサイズする
            int width = temp.getWidth();
            int height = temp.getHeight();
            // Width and height are scaled separately, so the icon is stretched to a square. A
            // 144x96 image gets scales 0.5 and 0.75, giving 72x72.
            float wScale = ((float) size) / width;
            float hScale = ((float) size) / height;
            Matrix m = new Matrix();
            m.postScale(wScale, hScale);
            bitmap = Bitmap.createBitmap(temp, 0, 0, width,  height, m, true);

        } catch(Exception e) {
            String message = "makeBitmap error : " + e.toString();
            // 作成失敗したらnullを返すようにする
            return null;
        } finally {
            if (fis != null) {
                try {
                    String message = "in close:" + fis;
                    fis.close();
                }catch(Exception e2) {
                }
            }
        }
        return bitmap;
    }

    public String getAppId(){
        return this.appId;
    }

    // ランチャーに登録したいショートカットのIntent作成

    public Intent createIntent(){
        Context context = shortcut.getApplicationContext();
        return ShortcutUtil.createInstallShortcutIntent(context, appId, name, icon);
    }

    /**
     * Compares by display name only. A null name on this item, or an argument that is not a
     * LauncherShortcutItem, throws.
     */
    public int compareTo( Object o ) {
        LauncherShortcutItem arg = (LauncherShortcutItem)o;
        int ret = 0;
        ret = this.name.compareTo(arg.name);
        return ret;
    }
}
