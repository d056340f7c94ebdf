/*
 * Runnable that carries a message and shows it as a long toast with the receiver's manager context
 * when it runs on a Looper thread.
 */
package com.galsanix.vividruntime.launcher;

import android.widget.Toast;

final class ToastMessageTask implements Runnable {
    final LaunchGameManager.GameIntentReceiver receiver;
    final String message;
    ToastMessageTask(LaunchGameManager.GameIntentReceiver receiver, String message) {
        this.receiver = receiver;
        this.message = message;
    }

    public final void run() {
        Toast.makeText(receiver.manager.getContext(), message,
                       Toast.LENGTH_LONG).show();
    }
}
