/*
 * Handler that carries out MyDeviceUtil requests on its own thread, chosen by message code. Code
 * 4096 shows the string in obj as a short toast. Code 4097 starts a download from the application
 * data in obj. Code 4098 adds that data's title and id to the uninstall list through the download
 * controller. Code 4099 unbinds and stops the download service and then starts and binds it again.
 * Other codes are ignored.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galsanix.vividruntime.launcher.DownloadService;

/**
 * MyDeviceUtilのメッセージを処理するハンドラ.
 */
final class DeviceUtilHandler extends Handler {
    final MyDeviceUtil util;

    DeviceUtilHandler(MyDeviceUtil util) {
        super();
        this.util = util;
    }

    public final void handleMessage(Message msg) {
        String msgStr = "MyDeviceUtil handleMessage what:" + msg.what;

        switch (msg.what) {
        case 4098: // アンインストールリスト追加
            MyDeviceUtil.DeviceUtilApplicationData ddata = (MyDeviceUtil.DeviceUtilApplicationData) msg.obj;
            try {
                // This call also fails when no controller is bound, and any failure clears the
                // reference, so the download runnable's wait loops treat the service as
                // disconnected.
                util.downloadController.addUninstallList(ddata.title, ddata.id);
            } catch (Exception e) {
                String str = "addUninstallList error:" + e.toString();
                util.downloadController = null;
            }
            break;
        case 4097: // ダウンロード開始
            MyDeviceUtil.DeviceUtilApplicationData data = (MyDeviceUtil.DeviceUtilApplicationData) msg.obj;
            util.startDownload(data.key, data.id,
                    data.buildNo, data.title,
                    data.developerName, data.size, data
                            .arg1);

            break;
        case 4099: // サービス再接続
            try {
                // Teardown errors, such as unbinding a connection that was never bound, are
                // ignored so that the restart below still runs.
                util.getContext().unbindService(util.downloadConnection);
                Intent intent = new Intent(util.getContext(), DownloadService.class);
                util.getContext().stopService(intent);
            } catch (Exception e) {
            }
            try {
                // The new intent is kept in serviceIntent; binding completes asynchronously
                // through the connection's callback, so downloadController is not yet set when
                // this case returns.
                util.serviceIntent = new Intent(util.getContext(), DownloadService.class);
                util.getContext().startService(util.serviceIntent);
                util.getContext().bindService(util.serviceIntent,
                        util.downloadConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                String str = "DEVICE_UTIL_RE_CONNECT_SERVICE error:" + e.toString();
            }
            break;
        case 4096: // トースト表示
            Toast.makeText(util.getContext(), (String) msg.obj, Toast.LENGTH_SHORT)
                    .show();
            break;
        }
    }
}
