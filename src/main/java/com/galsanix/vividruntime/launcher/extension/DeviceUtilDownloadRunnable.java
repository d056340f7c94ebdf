/*
 * Runnable that asks the device utility's UI handler to reconnect the download service, waits
 * briefly for the new controller, and then queues one file download on it, showing an error toast
 * if that fails.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.os.Message;

import com.galsanix.vividruntime.launcher.StringIds;

final class DeviceUtilDownloadRunnable implements Runnable {
    final MyDeviceUtil util;
    final String url;
    final String id;
    final String buildNo;
    final String title;
    final String developer;
    final String size;

    DeviceUtilDownloadRunnable(MyDeviceUtil util, String url, String id,
            String buildNo, String title, String developer, String size) {
        this.util = util;
        this.url = url;
        this.id = id;
        this.buildNo = buildNo;
        this.title = title;
        this.developer = developer;
        this.size = size;
    }

    public final void run() {
        // Sleeps in 100 ms steps, at most ten times (about one second), and stops early once
        // downloadController is null; if it is already null, only one step is slept.
        for (int i = 0; i < 10; i++) {
            util.UtilSleep(100);
            if (util.downloadController == null) {
                break;
            }
        }
        // downloadService初期化を要求する
        Message init = util.uiHandler.obtainMessage(4099, null);
        util.uiHandler.sendMessage(init);

        // bindServiceによるdownloadController初期化を待つ
        for (int i = 0; i < 10; i++) {
            // The binding completes asynchronously, so this polls up to about one second for the
            // controller to be set.
            util.UtilSleep(100);
            if (util.downloadController != null) {
                break;
            }
        }
        try {
            // If the controller is still null after the wait, this call throws and the catch below
            // shows the download error toast.
            util.downloadController.addFileDownloadList(url, id, buildNo, title, developer, size);
        } catch (Exception e) {
            String str = "addFileDownloadlist error:" + e.toString();
            util.showToast(util.getContext().getString(StringIds.DOWNLOAD_ERROR));
        }
    }
}
