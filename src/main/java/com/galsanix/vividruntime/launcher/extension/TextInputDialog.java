/*
 * Alert dialog for text input that blocks the search key. Each time its window gains focus while
 * the input is cancelable, it posts a runnable that shows the soft keyboard.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * テキスト入力ダイアログクラス
 *
 */
final class TextInputDialog extends AlertDialog {
    final MyTextInput input;

    TextInputDialog(MyTextInput input, Context context) {
        super(context);
        this.input = input;
    }

    public final boolean onSearchRequested() {
        return false;
    }

    public final void onWindowFocusChanged(boolean hasFocus) {
        // The handler uses the calling thread's looper, so the keyboard runnable runs after this
        // focus callback returns.
        Handler h = new Handler();
        if (hasFocus && input.cancelable) {
            h.sendMessage(Message.obtain(h, new ShowSoftInputRunnable(this)));
        }
    }
}
