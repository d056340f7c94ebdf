/*
 * Default key handler with no effect: checkConfiguration returns 1 for any configuration and
 * handleKeyEvent ignores events; SwappedKeyHandler overrides both.
 */
package com.galsanix.vividruntime.launcher;

import android.content.res.Configuration;
import android.view.KeyEvent;

class KeyHandler {
    final KeyHandlerManager manager;

    KeyHandler(KeyHandlerManager keyhandlermanager) {
        manager = keyhandlermanager;
    }

    public int checkConfiguration(Configuration configuration) {
        return 1;
    }

    public void handleKeyEvent(KeyEvent keyevent) {
    }
}
