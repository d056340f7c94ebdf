/*
 * Dialog button handler that reads the APK download address from a string resource through the
 * menu handler's activity and opens it with a VIEW intent in whatever app handles that address.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class ApkDownloadListener implements DialogInterface.OnClickListener {
    final GameMenuHandler handler;

    ApkDownloadListener(GameMenuHandler gamemenuhandler) {
        handler = gamemenuhandler;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        String s = handler.activity.getString(StringIds.apkDownloadUrl);
        String s1 = "apk download url:" + s;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(s));
        // This is the new-task flag, so the viewer starts in its own task.
        intent.setFlags(0x10000000);
        handler.activity.startActivity(intent);
    }
}
