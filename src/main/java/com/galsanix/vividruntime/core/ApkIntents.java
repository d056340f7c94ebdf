/*
 * Hands work to the platform's installer screens: one opens an APK file for installing, the other
 * asks to remove a package by name; both return as soon as the screen is started, without waiting
 * for the user.
 */
package com.galsanix.vividruntime.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands an APK file or an installed package to the platform's package installer.
 */
public final class ApkIntents {

    private ApkIntents() {
    }

    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an activity, such as the application context, start
        // the installer screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void uninstallApk(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
