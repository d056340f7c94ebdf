/*
 * TimerTask that, when it fires, completes the bridge's focus waiter with false if one is set.
 * This ends the wait without a positive result.
 */
package com.galsanix.vividruntime.launcher.extension;

import java.util.TimerTask;

/**
 * Releases the bridge's focus waiter with false.
 */
final class MovieBridgeTimerTask extends TimerTask {

    final MyMovieBridge bridge;

    MovieBridgeTimerTask(MyMovieBridge bridge) {
        super();
        this.bridge = bridge;
    }

    @Override
    public final void run() {
    	if(bridge.focusWaiter != null) {
    		bridge.focusWaiter.setResult(false);
    	}
    }
}
