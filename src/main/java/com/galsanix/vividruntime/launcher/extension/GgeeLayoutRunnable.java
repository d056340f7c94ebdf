/*
 * Runnable that repositions the shared progress bar inside its relative layout. Each set bit of
 * flags adds one alignment rule to wrap-content layout params, which then replace the bar's
 * layout.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 通信時のプログレスの表示位置を変更するランナブルクラス
 */
final class GgeeLayoutRunnable implements Runnable {
    final MyGgee ggee;
    final int flags;

    GgeeLayoutRunnable(MyGgee ggee, int flags) {
        this.ggee = ggee;
        this.flags = flags;
    }

    /**
     * ランナブルの実処理.
     */
    public final void run() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bits combine: flags 0x05 aligns top and right, 0x30 centers in both directions, and 0
        // adds no rule, which leaves the bar at the layout's top-left.
        if ((flags & 0x01) != 0) { // 上
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        if ((flags & 0x02) != 0) { // 左
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        if ((flags & 0x04) != 0) { // 右
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        if ((flags & 0x08) != 0) { // 下
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        if ((flags & 0x10) != 0) { // 垂直中央
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        if ((flags & 0x20) != 0) { // 水平中央
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        // The new params replace the old ones entirely, so rules from an earlier call do not carry
        // over.
        MyGgee.progressLayout.updateViewLayout(MyGgee.progressBar,
                params);
    }
}
