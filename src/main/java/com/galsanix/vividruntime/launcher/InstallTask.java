package com.galsanix.vividruntime.launcher;

import android.content.Context;

/**
 * One queued package operation of DownloadService; its value is the kind (0 install, 1 uninstall,
 * 3 licence install). Status: 0 queued, 3 running, then 1 done or 2 failed as PackageTask sets it.
 */
final class InstallTask extends ValueHolder {
    int status;
    int errorCode;
    private String title;
    private String packageId;
    private PackageTask task;

    /**
     * The kind is kept as the holder's value. init takes its own kind for PackageTask, and the two
     * are expected to agree.
     */
    InstallTask(int kind) {
        setValue(kind);
    }

    /**
     * Must run before start, which calls the PackageTask made here.
     */
    final void init(Context ctx, int kind, String title, String developer, String runtimeDir, String apkPath, String rootDir,
            String appId, String versionCode, String path, String key, String installType, String gameServerUrl, String option) {
        this.title = title;
        this.packageId = appId;
        task = new PackageTask(this, ctx, kind, title, developer, runtimeDir, apkPath, rootDir, appId, versionCode, path, key,
                installType, gameServerUrl, option);
    }

    final void start() {
        // Marked running before execution begins, so anyone polling status never sees a started
        // task as still queued.
        status = 3;
        task.executeCompat();
    }

    final int getStatus() {
        return status;
    }

    /** The error code of a failed task. */
    final int getProgress() {
        return errorCode;
    }

    final String getTitle() {
        return title;
    }

    final String getPackageId() {
        return packageId;
    }
}
