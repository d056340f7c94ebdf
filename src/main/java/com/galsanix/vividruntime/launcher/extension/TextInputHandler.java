/*
 * Handler that runs dialog requests on its own thread: message 0 shows the text input dialog,
 * message 1 cancels it, and other codes are ignored.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.os.Handler;
import android.os.Message;

/**
 * テキスト入力ダイアログの制御クラス.
 *
 */
final class TextInputHandler extends Handler {
    final MyTextInput input;

    TextInputHandler(MyTextInput input) {
        this.input = input;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0: // ダイアログ表示
            input.showDialog();
            break;
        case 1: // ダイアログ取消
            input.cancelDialog();
            break;
        }
    }
}
