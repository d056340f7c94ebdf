/*
 * Runnable that shows the platform's silent-mode icon as a long toast in the top-right corner,
 * using a bare image view instead of text as the toast content.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * マナーモードのアイコンをトースト表示する
 *
 */
final class SilentModeToastRunnable implements Runnable {
    final MyDevice device;

    SilentModeToastRunnable(MyDevice device) {
        this.device = device;
    }

    public final void run() {
        ImageView iv = new ImageView(device.getContext());
        iv.setImageResource(android.R.drawable.ic_lock_silent_mode);
        Toast toast = new Toast(device.getContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(iv);
        toast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, 0);
        toast.show();
    }
}
