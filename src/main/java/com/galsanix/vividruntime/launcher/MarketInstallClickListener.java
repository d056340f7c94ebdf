/*
 * Dialog button handler that deletes the downloaded APK, saves the check date, and opens the
 * market URL in a viewing activity, falling back to a fixed install page if that fails. It then
 * signals launch ready to the listener and kills the process.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketInstallClickListener implements DialogInterface.OnClickListener {
    final LaunchMarketManager manager;
    MarketInstallClickListener(LaunchMarketManager manager) {
        this.manager = manager;
    }

    public final void onClick(DialogInterface dialog, int which) {
        manager.deleteApkFromDownloadDir();
        manager.saveCheckDate();
        
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(manager.marketUrl));
            manager.getContext().startActivity(intent);
        } catch (Exception e) {
            // A failure of the fallback is ignored too, so the process still ends.
            try {
                manager.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://portal.example/st/install")) );
            } catch (Exception e2) {
            }
        }
        
        manager.runtimeListener.onLaunchReady(); // ゲームアプリ終了
        android.os.Process.killProcess(android.os.Process.myPid()); // ゲームアプリプロセス強制終了
    }
}
