/*
 * Runnable that fetches view slot 5 from the game view manager, paints it with the Ggee surface
 * background color and makes it visible.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.view.View;

import com.galsanix.vividruntime.launcher.GameViewManager;
import com.norratro.utils.android.Logger;

/**
 * カバーのレイヤーを表示する
 */
final class GgeeCoverRunnable implements Runnable {
    final MyGgee ggee;

    GgeeCoverRunnable(MyGgee ggee) {
        this.ggee = ggee;
    }

    /**
     * ランナブルの実処理.
     */
    public final void run() {
        // 5: カバー用のビュー
        View view = GameViewManager.getInstance().getView(5);
        view.setBackgroundColor(ggee.surfaceBackColor);
        view.setVisibility(View.VISIBLE);
        Logger.logVerbose("***** Cover START! *****");
    }
}
