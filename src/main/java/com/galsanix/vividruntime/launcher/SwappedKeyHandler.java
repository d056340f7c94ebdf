/*
 * Key handler chosen by KeyHandlerManager. At construction it checks whether any input device
 * labels its centre key with a circle. It then turns centre presses and Alt+Back presses into game
 * button codes 96 or 97 for Runtime, with the pair swapped when that label is found. Its
 * configuration check returns 1 when navigation is hidden.
 */
package com.galsanix.vividruntime.launcher;

import android.content.res.Configuration;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

final class SwappedKeyHandler extends KeyHandler {

    final KeyHandlerManager keyManager;

    SwappedKeyHandler(KeyHandlerManager keyhandlermanager) {
        super(keyhandlermanager);
        keyManager = keyhandlermanager;
        mXOkeysSwapped = false;
        int deviceIds[] = InputDevice.getDeviceIds();
        int i = 0;
        do {
            // A null device id array ends the scan, leaving the keys unswapped.
            if (deviceIds == null || i >= deviceIds.length) {
                break;
            }
            KeyCharacterMap keyCharacterMap = KeyCharacterMap.load(deviceIds[i]);
            // a device whose centre key is labelled with the circle has X and O swapped
            if (keyCharacterMap != null
                    && '\u25cb' == keyCharacterMap
                            .getDisplayLabel(23)) {
                mXOkeysSwapped = true;
                break;
            }
            i++;
        } while (true);
        String s = "mXOkeysSwapped:" + mXOkeysSwapped;
    }

    @Override
    public final int checkConfiguration(Configuration configuration) {
        boolean hidden;
        // On the one build whose display id equals this string, the hard keyboard field is checked
        // instead; 2 is the YES value of both fields.
        if ("3.0.A.2.181".equalsIgnoreCase(android.os.Build.DISPLAY)) {
            hidden = configuration.hardKeyboardHidden == 2;
        } else {
            hidden = configuration.navigationHidden == 2;
        }
        return hidden ? 1 : 0;
    }

    @Override
    public final void handleKeyEvent(KeyEvent keyevent) {
        int keyCode = keyevent.getKeyCode();
        int keyCode2 = 0;
        if (keyCode == 23) {
            // Keycode 23 is DPAD_CENTER, 4 is BACK, 96 is BUTTON_A and 97 is BUTTON_B; for
            // example, when unswapped, centre maps to 97 and Alt+Back to 96.
            keyCode2 = !mXOkeysSwapped ? 97 : 96;
        } else if (keyCode == 4 && keyevent.isAltPressed()) {
            keyCode2 = !mXOkeysSwapped ? 96 : 97;
        }
        if (keyCode2 != 0) {
            // keyCode is reused to hold the action; only ACTION_DOWN and ACTION_UP are forwarded,
            // and any other action is dropped.
            keyCode = keyevent.getAction();
            switch (keyCode) {
            case KeyEvent.ACTION_DOWN:
                Runtime.keyDown(keyCode2, 0, 0);
                break;
            case KeyEvent.ACTION_UP:
                Runtime.keyUp(keyCode2, 0, 0);
                break;
            }
        }
    }

    private boolean mXOkeysSwapped;
}
