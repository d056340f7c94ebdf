/*
 * Runnable that calls the error dialog's showDialog, so the display can be posted to a handler and
 * run on that handler's thread.
 */
package com.galsanix.vividruntime.launcher.extension;

/**
 * エラーダイアログを表示するランナブルクラス.
 * 
 */
final class ErrorDialogShowRunnable implements Runnable {
    final MyErrorDialog dialog;

    ErrorDialogShowRunnable(MyErrorDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * ランナブルの実処理.
     */
    public final void run() {
        dialog.showDialog();
    }
}
