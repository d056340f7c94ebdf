/*
 * Dialog button handler that does nothing, so the button only dismisses the dialog; the stored
 * activity is not used.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

final class NoOpClickListener implements android.content.DialogInterface.OnClickListener {
    final GameMenuActivity activity;

    NoOpClickListener(GameMenuActivity gamemenuactivity) {
        activity = gamemenuactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
