/*
 * Runnable that sets the visibility of the shared static progress bar and restarts its animation
 * only when the bar becomes VISIBLE; other states leave the animation alone.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.view.View;

/**
 * プログレスバーの表示状態を変更する.
 */
final class DeviceUtilShowRunnable implements Runnable {
    final MyDeviceUtil util;
    final int visibility;

    DeviceUtilShowRunnable(MyDeviceUtil util, int visibility) {
        this.util = util;
        this.visibility = visibility;
    }

    public final void run() {
        MyDeviceUtil.marketProgressBar.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            MyDeviceUtil.marketProgressBar.startAnimation(MyDeviceUtil.progressAnimation);
        }
    }
}
