/*
 * Button listener for the choice popup. Only the negative button launches the popup's intent, and
 * launch failures are ignored. Every button then marks a selection, dismisses and clears the
 * dialog, and releases the waiter with true.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

/**
 * 選択肢用ダイアログのボタンのリスナクラス.
 * 
 */
final class MyPopupNegativeListener implements DialogInterface.OnClickListener {
    MyPopup popup;

    /** コンストラクタ. */
    MyPopupNegativeListener(MyPopup popup) {
        this.popup = popup;
    }

    /** クリックイベントの処理. */
    public final void onClick(DialogInterface dialog, int w) {
        switch (w) {
        case DialogInterface.BUTTON_NEGATIVE:
            String msg1 = "mFinishIt:" + popup.intent;
            try {
                popup.getContext().startActivity(popup.intent);
            } catch (Exception e) {
            }
            break;
        }
        popup.hasSelection = true;
        popup.dialog.dismiss();
        popup.dialog = null;
        if (popup.waiter != null) {
            popup.waiter.setResult(true);
        }
    }
}
