/*
 * Runnable that shows the same long "Screenshot error" toast through the context of the given
 * receiver's manager. Run it on a thread with a Looper, as Toast requires.
 */
package com.galsanix.vividruntime.launcher;

import android.widget.Toast;

final class GameReceiverScreenshotToast implements Runnable {
    final LaunchGameManager.GameIntentReceiver receiver;
    GameReceiverScreenshotToast(LaunchGameManager.GameIntentReceiver receiver) {
        this.receiver = receiver;
    }

    public final void run() {
        Toast.makeText(receiver.manager.getContext(), "Screenshot error",
                       Toast.LENGTH_LONG).show();
    }
}
