/*
 * Dialog button handler that, whichever button is pressed, finishes the launcher activity and then
 * at once kills the current process.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

final class LauncherExitClickListener implements DialogInterface.OnClickListener {
    final Launcher launcher;
    LauncherExitClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onClick(DialogInterface dialog, int which) {
        launcher.finishActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
