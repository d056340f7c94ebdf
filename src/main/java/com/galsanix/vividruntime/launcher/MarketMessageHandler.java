/*
 * Handler for the market manager's UI messages: 10001 shows the wait dialog and 10002 the APK
 * update dialog, each after dismissing any open progress dialog. While the runtime listener
 * reports busy, each message is re-sent on handler2 one second later instead of being handled.
 */
package com.galsanix.vividruntime.launcher;

import android.os.Handler;
import android.os.Message;

import com.norratro.utils.android.Logger;

// LaunchMarketManagerの独自クラス
final class MarketMessageHandler extends Handler {
    final LaunchMarketManager manager;
    MarketMessageHandler(LaunchMarketManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            Logger.logDebug("handlerMessage msg:" + msg.what);
            
            if (manager.runtimeListener.isBusy()) {
                // the message being dispatched cannot be queued again, so a copy is sent
                manager.handler2.sendMessageDelayed(Message.obtain(msg), 1000);
                return;
            }
            
            // The progress reference is cleared even when dismiss throws, so a later message never
            // retries a broken dialog.
            try {
                if (manager.progressDialog != null) {
                    manager.progressDialog.dismiss();
                    manager.progressDialog = null;
                }
            } catch (Exception e) {
                Logger.logError("mProgress dismiss error");
                manager.progressDialog = null;
            }
            
            switch (msg.what) {
            case 10001:
                manager.drawWaitDialog();
                break;
            case 10002:
                manager.drawApkVersionUpDialog();
                break;
            default:
                break;
            }
        } catch (Exception e) {
            Logger.logError("handler exception e:" + e.toString());
            manager.runtimeListener.onLaunchReady();
        }
    }
}
