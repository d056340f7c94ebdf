/*
 * ServiceConnection for binding a service. Both callbacks are empty, so it ignores the binder it
 * receives and does nothing on disconnection.
 */
package com.galsanix.vividruntime.launcher;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class LauncherServiceConnection implements ServiceConnection {
    final Launcher launcher;
    LauncherServiceConnection(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {

    }

    public final void onServiceDisconnected( ComponentName name ) {

    }
}
