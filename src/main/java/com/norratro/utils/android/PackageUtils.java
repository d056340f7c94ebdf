/*
 * Static queries about packages through PackageManager: a loader type from this app's manifest
 * meta-data, a package-name prefix, an asset path parsed from a string, permission and
 * installation checks, and a rule for one game id. Most failures are caught and logged and turned
 * into a default answer (2, false or null) instead of an exception.
 */
package com.norratro.utils.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.norratro.config.ServiceProvider;
import com.norratro.utils.http.RequestQuery;

import java.util.ArrayList;
import java.util.Iterator;

public final class PackageUtils {
    /**
     * Maps this app's meta-data value ggee_loader_type to 0 for "vividruntime", 1 for "ops", and 2
     * for any other, absent or unreadable value; a missing meta-data bundle throws inside the try
     * and also yields 2.
     */
    public static int getLoaderType(Context context, String packageName) {
        try {
            String myPackageName = context.getPackageName();
            // Flag 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled.
            String ggeeLoaderType = context.getPackageManager().getApplicationInfo(myPackageName, 128).metaData.getString("ggee_loader_type");
            if (ggeeLoaderType != null) {
                if (ggeeLoaderType.equals("vividruntime")) {
                    return 0;
                }
                if (ggeeLoaderType.equals("ops")) {
                    return 1;
                }
            }
        } catch (Exception e) {
            Logger.logError("getLoaderType:" + e.toString());
        }
        return 2;
    }

    /**
     * Returns this app's package name cut just after its last underscore (char 95), so
     * "a.b.game_x" becomes "a.b.game_"; a name without an underscore is returned unchanged, and
     * one fixed package name maps to a template holding a placeholder instead.
     */
    public static String getTicketLoaderPackageBase(Context context) {
        String ret = context.getPackageName();
        try {
            if (ret.equals("com.norratro.avatar")) {
                return "com.norratro.vividruntime.game_ticket_%BASE_PACKAGE%";
            }
            int ax = ret.lastIndexOf(95);
            if (ax != -1) {
                ret = ret.substring(0, ax + 1);
            }
        } catch (Exception e) {
            Logger.logError("getTicketLoaderPackageBase e:" + e.toString());
        }
        Logger.logDebug("getTicketLoaderPackageBase:" + ret);
        return ret;
    }

    /**
     * Extracts the path after a leading "/assets/" segment: "/assets/img/a.png" gives "img/a.png",
     * while "/assets" (no second slash) and "assets/x" (first segment "assets") both give null. A
     * null src throws.
     */
    public static String getAssetPath(String src) {
        if (!src.contains("/") || src.indexOf("/", 1) == -1) {
            return null;
        }
        String tmp = src.substring(0, src.indexOf("/", 1));
        if (tmp == null || !tmp.equals("/assets")) {
            return null;
        }
        return src.substring(src.indexOf("/", 1) + 1, src.length());
    }

    /**
     * True if packageName requests any permission whose name contains kind as a substring, so
     * "INTERNET" matches "android.permission.INTERNET"; no requested permissions or a failed
     * lookup gives false.
     */
    public static boolean hasPermission(Context context, String packageName, String kind) {
        try {
            String[] permissions = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (permissions != null) {
                for (String permission : permissions) {
                    if (permission.contains(kind)) {
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception e) {
            Logger.logError("isPermission:" + e.toString());
        }
        return false;
    }

    /**
     * Returns the names of all installed applications, or null rather than an empty list if the
     * query throws.
     */
    public static ArrayList getInstalledPackageNames(Context context) {
        ArrayList result = new ArrayList();
        try {
            Iterator iterator = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA).iterator();
            while (iterator.hasNext()) {
                result.add(((ApplicationInfo) iterator.next()).packageName);
            }
        } catch (Exception e) {
            Logger.logError("getInstallPackageName:" + e.toString());
            result = null;
        }
        return result;
    }

    public static boolean hasOwnPermission(Context context, String kind) {
        return hasPermission(context, context.getPackageName(), kind);
    }

    /**
     * Returns true only when the service id is 1 and gameId is "575"; gameId must be non-null.
     */
    public static boolean isRestrictedGame(String gameId) {
        if (ServiceProvider.getInstance().getServiceId() == 1 && ((gameId.equals("575") && RequestQuery.checkKeyMatch()) || (gameId.equals("575") && !RequestQuery.checkKeyMatch()))) {
            return true;
        }
        return false;
    }

    /**
     * The NameNotFoundException from getApplicationInfo serves as the not-installed signal; other
     * failures are logged and also give false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean result = false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, 128);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return result;
        } catch (Exception e2) {
            Logger.logError("isPackageInstall:" + e2.toString());
            return result;
        }
    }
}
