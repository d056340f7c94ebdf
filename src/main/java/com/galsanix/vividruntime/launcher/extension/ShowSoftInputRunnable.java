/*
 * Runnable that opens the soft keyboard for the text input's edit field. The first time it runs
 * while modal is false, it sets modal and moves the cursor to the end of the input's text.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * ソフトウェアキーボードを表示するランナブルクラス
 */
final class ShowSoftInputRunnable implements Runnable {
    private final TextInputDialog dialog;

    ShowSoftInputRunnable(TextInputDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * ランナブルの実処理.
     */
    public final void run() {
        InputMethodManager imm = (InputMethodManager) dialog.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(dialog.input.editText, 0);

        if (!dialog.input.modal) {
            dialog.input.modal = true;
            try {
                // setSelection throws when the stored text is longer than the field's content, and
                // the catch absorbs that.
                dialog.input.editText.setSelection(dialog.input.text.length());
            } catch (Exception e) {
            }
        }

    }
}
