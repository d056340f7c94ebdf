/*
 * TimerTask that acts as a timeout. When it fires, it finishes the launcher activity unless the
 * activity is already finishing, in which case it does nothing.
 */
package com.galsanix.vividruntime.launcher;

import com.norratro.utils.android.Logger;

import java.util.TimerTask;

final class LauncherFinishTimerTask extends TimerTask {
    final Launcher launcher;
    LauncherFinishTimerTask(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void run() {
        if (!launcher.isFinishing()) {
            /** タイムアウトのためアプリ終了 **/
            Logger.logDebug("############## not game app finish   timer finish Activity ##############");
            launcher.finishActivity();
        }
    }
}
