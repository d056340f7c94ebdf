/*
 * Broadcast receiver that reads the NetworkInfo from a connectivity broadcast and forwards its
 * connected state to the runtime as 1 or 0. Mobile and WiMAX changes go to the cell callback when
 * the device's cellEnable is nonzero, and Wi-Fi changes go to the wifi callback when wifiEnable is
 * nonzero. Other network types, disabled kinds and any exceptions are dropped.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galsanix.vividruntime.launcher.Runtime;

/**
 * ネットワーク接続状態に関するブロードキャストを受信するレシーバ
 */
final class NetworkChangeReceiver extends BroadcastReceiver {
    private final MyDevice device;

    NetworkChangeReceiver(MyDevice device) {
        super();
        this.device = device;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        // A broadcast without the networkInfo extra yields null and is ignored.
        NetworkInfo info = (NetworkInfo) intent
                .getParcelableExtra("networkInfo");
        try {
            if (info != null) {
                if ((info.getType() == ConnectivityManager.TYPE_MOBILE)
                        && (device.cellEnable != 0)) {
                    Runtime
                            .DeviceCellChange(info.isConnected() ? 1
                                    : 0);
                } else if ((info.getType() == ConnectivityManager.TYPE_WIFI)
                        && (device.wifiEnable != 0)) {
                    Runtime
                            .DeviceWifiChange(info.isConnected() ? 1
                                    : 0);
                } else if ((info.getType() == ConnectivityManager.TYPE_WIMAX)
                        && (device.cellEnable != 0)) {
                    Runtime
                            .DeviceCellChange(info.isConnected() ? 1
                                    : 0);
                }
            }
        } catch (Exception ex) {
        }
    }
}
