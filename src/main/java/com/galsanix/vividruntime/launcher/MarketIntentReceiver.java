package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.content.Intent;

/**
 * The market launcher's receiver: passes DownloadService's install results on to the engine, and
 * everything else to the game's receiver.
 */
final class MarketIntentReceiver extends LaunchGameManager.GameIntentReceiver {

    MarketIntentReceiver(LaunchMarketManager manager) {
        super(manager);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.vividruntime.installed".equals(action)) {
            Runtime.installed();
        } else if ("android.intent.action.vividruntime.uninstalled".equals(action)) {
            Runtime.uninstalled();
        } else if ("android.intent.action.vividruntime.installerror".equals(action)) {
            Runtime.install_error();
        } else {
            super.onReceive(context, intent);
        }
    }
}
