/*
 * TimerTask that, when it fires on the timer's thread, logs an error and kills the current process
 * by its own pid, ending the app without any activity teardown.
 */
package com.galsanix.vividruntime.launcher;

import com.norratro.utils.android.Logger;

import java.util.TimerTask;

final class KillProcessTimerTask extends TimerTask {
    final Launcher launcher;
    KillProcessTimerTask(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void run() {
        /** タイムアウトのためアプリ終了 **/
        Logger.logError("******************* not game finish   timer kill-process *********************");
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
