/*
 * Cancel-button listener that sets the result text to empty, dismisses and clears the dialog, and
 * resolves the pending result with false; hasResult is left untouched.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

/**
 * キャンセルボタンのクリックリスナクラス
 */
final class TextInputCancelListener implements DialogInterface.OnClickListener {
    final MyTextInput input;

    TextInputCancelListener(MyTextInput input) {
        this.input = input;
    }

    /**
     * クリックイベントの処理.
     */
    public final void onClick(DialogInterface dialog, int w) {
        input.resultText = "";
        input.dialog.dismiss();
        input.dialog = null;
        input.pendingResult.setResult(false);
    }
}
