/*
 * Finish-button listener. It launches the popup's intent if one is set, then marks the popup as
 * answered, dismisses and clears its dialog, and releases any waiter with true.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;
import android.os.Process;

/**
 * 選択肢用ダイアログ(Finishボタン)のリスナクラス.
 * 
 */
final class MyPopupFinishListener implements DialogInterface.OnClickListener {
    MyPopup popup;

    /** コンストラクタ. */
    MyPopupFinishListener(MyPopup popup) {
        this.popup = popup;
    }

    /** クリックイベントの処理. */
    public final void onClick(DialogInterface dialog, int w) {
        String msg = "mFinishIt:" + popup.intent;
        if (popup.intent != null) {
            try {
                popup.getContext().startActivity(popup.intent);
            } catch (Exception e) {
            }
            // This check runs even when the launch above failed, and it kills the process before
            // the dialog cleanup below is reached.
            if (popup.intent.getAction().equals("android.intent.action.MAIN")) {
                Process.killProcess(Process.myPid());
            }
        }
        popup.hasSelection = true;
        popup.dialog.dismiss();
        popup.dialog = null;
        if (popup.waiter != null) {
            popup.waiter.setResult(true);
        }
    }
}
