/*
 * Runnable that shows the updatesAvailable string as a long toast, resolving the string through
 * the update task's manager context when it runs.
 */
package com.galsanix.vividruntime.launcher;

import android.widget.Toast;

final class UpdateAvailableToast implements Runnable {
    final UpdateCheckTask task;
    UpdateAvailableToast(UpdateCheckTask task) {
        this.task = task;
    }

    public final void run() {
        Toast.makeText(task.manager.getContext(),
                       task.manager.getContext().getString(StringIds.updatesAvailable),
                       Toast.LENGTH_LONG).show();
    }
}
