/*
 * OK-button listener that copies the field's text into resultText, marks a result as present,
 * dismisses and clears the dialog, and resolves the pending result with true.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

/**
 * OKボタンのクリックリスナクラス
 */
final class TextInputOkListener implements DialogInterface.OnClickListener {
    final MyTextInput input;

    TextInputOkListener(MyTextInput input) {
        this.input = input;
    }

    /**
     * クリックイベントの処理.
     */
    public final void onClick(DialogInterface dialog, int w) {
        input.resultText = input.editText.getText().toString();
        input.hasResult = true;
        input.dialog.dismiss();
        input.dialog = null;
        input.pendingResult.setResult(true);
    }
}
