/*
 * Runnable that finishes the launcher activity and also kills the current process, but only if the
 * launcher is already marked destroyed.
 */
package com.galsanix.vividruntime.launcher;

final class LauncherDelayedExit implements Runnable {
    final Launcher launcher;
    LauncherDelayedExit(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void run() {
        launcher.finishActivity();

        if (launcher.destroyed) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
