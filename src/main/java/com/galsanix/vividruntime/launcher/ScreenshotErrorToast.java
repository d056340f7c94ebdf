/*
 * Runnable that shows a long "Screenshot error" toast with the context of the host task's manager.
 * Run it on a Looper thread.
 */
package com.galsanix.vividruntime.launcher;

import android.widget.Toast;

final class ScreenshotErrorToast implements Runnable {
    final ScreenshotTask host;
    ScreenshotErrorToast(ScreenshotTask host) {
        this.host = host;
    }

    public final void run() {
        Toast.makeText(host.manager.getContext(), "Screenshot error",
                       Toast.LENGTH_LONG).show();
    }
}
