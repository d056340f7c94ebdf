/*
 * Dialog key listener that consumes key code 84 by returning true, so the dialog does not act on
 * it; any other key returns false and gets the default handling.
 */
package com.norratro.utils.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class MenuKeyBlockListener implements DialogInterface.OnKeyListener {
    MenuKeyBlockListener() {
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == 84) {
            return true;
        }
        return false;
    }
}
