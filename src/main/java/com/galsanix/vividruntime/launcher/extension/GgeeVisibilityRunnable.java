/*
 * Runnable that shows or hides the shared progress bar. Here visibility is a plain flag, not a
 * View constant: 0 hides the bar with GONE, and any other value shows it.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.view.View;

/**
 * 通信時のプログレス表示状態を変更するランナブルクラス
 */
final class GgeeVisibilityRunnable implements Runnable {
    final MyGgee ggee;
    final int visibility;

    GgeeVisibilityRunnable(MyGgee ggee, int visibility) {
        this.ggee = ggee;
        this.visibility = visibility;
    }

    /**
     * ランナブルの実処理.
     */
    public final void run() {
        // 0なら非表示、それ以外は表示
        if (visibility == 0) {
            MyGgee.progressBar.setVisibility(View.GONE);
        } else {
            MyGgee.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
