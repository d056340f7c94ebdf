/*
 * Picks a key handler once, at construction, by scanning the system shared library names for one
 * marker name. A match installs a SwappedKeyHandler; otherwise no handler is set. Later calls are
 * passed to that handler, and any exception it throws is swallowed.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;

public final class KeyHandlerManager {

    KeyHandlerManager(Context ctx) {
        swapLabel = 9675;
        keyHandler = null;
        context = ctx;
        try {
            String libraryNames[] = ctx.getPackageManager()
                    .getSystemSharedLibraryNames();
            for (String s : libraryNames) {
                String msg = "str:" + s;
                if (s.equals("xperiaplaycertified")) {
                    keyHandler = new SwappedKeyHandler(this);
                    break;
                }
            }
        } catch (Exception e) {
            String msg = "error e:" + e;
        }
    }

    public final int checkConfiguration(Configuration configuration) {
        boolean enabled;
        try {
            // With no handler, or when the handler throws, the configuration counts as enabled and
            // 1 is returned; otherwise the handler's answer decides.
            enabled = keyHandler == null
                    || keyHandler.checkConfiguration(configuration) == 1;
        } catch (Exception e) {
            enabled = true;
        }
        return enabled ? 1 : 0;
    }

    public final void dispatchKeyEvent(KeyEvent keyevent) {
        try {
            if (keyHandler != null)
                keyHandler.handleKeyEvent(keyevent);
        } catch (Exception e) {
        }
    }

    private final char swapLabel;
    private KeyHandler keyHandler;
    private Context context;
}
