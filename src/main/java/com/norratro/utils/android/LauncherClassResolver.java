package com.norratro.utils.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Finds the class name of this package's launcher (MAIN/LAUNCHER) activity.
 */
public final class LauncherClassResolver {
    private LauncherClassResolver() {
    }

    /** The launcher activity's class name, or null when the package has none. */
    public static String getLauncherClassName(final Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Limiting the query to this package keeps other apps' launchers out of the result.
        intent.setPackage(context.getPackageName());
        final List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        // With several launcher activities, the first one the package manager lists is used.
        return list == null || list.isEmpty() ? null : list.get(0).activityInfo.name;
    }
}
