/*
 * Key listener for the text field that commits on enter and cancels on back, and always returns
 * false so the key still reaches normal handling.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.view.KeyEvent;
import android.view.View;

/**
 * テキスト入力ダイアログのキーリスナ.
 *
 */
final class TextInputKeyListener implements View.OnKeyListener {
    final MyTextInput input;

    TextInputKeyListener(MyTextInput input) {
        this.input = input;
    }

    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        String msg = "onKey: v:" + v + " keyCode:" + keyCode + " event:"
                + event;

        // Enter commits only on key-down with flags exactly 22; enter events with other flags pass
        // through untouched.
        if ((keyCode == KeyEvent.KEYCODE_ENTER)
                && (event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getFlags() == 22)) {
            input.resultText = input.editText.getText().toString();
            input.hasResult = true;
            input.dialog.dismiss();
            input.dialog = null;
            input.pendingResult.setResult(true);
        }

        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Back resolves the pending result with false and, unlike the cancel button, leaves
            // resultText as it was.
            input.dialog.dismiss();
            input.dialog = null;
            input.pendingResult.setResult(false);
        }
        return false;
    }
}
