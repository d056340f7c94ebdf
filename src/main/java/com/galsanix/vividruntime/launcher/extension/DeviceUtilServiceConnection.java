/*
 * Service connection that stores the download service's binder, wrapped as a DownloadManager
 * interface, in MyDeviceUtil's downloadController when binding succeeds, and unbinds and clears it
 * when the service goes away. Errors in either callback are swallowed.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galsanix.vividruntime.launcher.DownloadManager;

/**
 * DownloadServiceに接続するためのクラス.
 *
 */
final class DeviceUtilServiceConnection implements ServiceConnection {
    final MyDeviceUtil util;

    DeviceUtilServiceConnection(MyDeviceUtil util) {
        this.util = util;
    }

    // サービス接続したとき
    public final void onServiceConnected(ComponentName name, IBinder service) {
        try {
            util.downloadController = DownloadManager.asInterface(service);
            String msg = "onServiceConnected:" + name.toString() + " :"
                    + service;
        } catch (Exception e) {
        }
    }

    // サービス接続が解除されたとき
    public final void onServiceDisconnected(ComponentName name) {
        try {
            // Unbinding runs first, so if it throws, the catch skips clearing the controller.
            util.getContext().unbindService(util.downloadConnection);
            util.downloadController = null;
            String msg = "onServiceDisconnected:" + name.toString();
        } catch (Exception e) {
        }
    }
}
