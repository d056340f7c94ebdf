/*
 * Dialog button handler that sends the manager's current messageCode to its handler and then
 * increments the code, so each retry sends the next code.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

final class MarketRetryClickListener implements DialogInterface.OnClickListener {
    final LaunchMarketManager manager;
    MarketRetryClickListener(LaunchMarketManager manager) {
        this.manager = manager;
    }

    public final void onClick(DialogInterface dialog, int which) {
        manager.handler.sendMessage(manager.handler.obtainMessage(manager.messageCode++, null));
    }
}
