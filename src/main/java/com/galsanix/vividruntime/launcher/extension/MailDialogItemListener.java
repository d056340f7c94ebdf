/*
 * Item listener for the mail choice dialog that stores the tapped entry of choices, indexed by
 * which, as the popup's selected item; it does not close the dialog.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

/**
 * 選択肢用ダイアログ(メール)のリスナクラス
 */
final class MailDialogItemListener implements DialogInterface.OnClickListener {
    private final MyPopup.MailDialog dialog;

    MailDialogItemListener(MyPopup.MailDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * クリックイベントの処理.
     */
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.popup.selectedItem = this.dialog.popup.choices[which];
    }
}
