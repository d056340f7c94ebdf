/*
 * Dialog button handler that closes the menu activity, tries to start the intent it was given and
 * then kills its own process.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;
import android.content.Intent;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final GameMenuActivity activity;

    ExitClickListener(GameMenuActivity gamemenuactivity, Intent intent) {
        activity = gamemenuactivity;
        nextIntent = intent;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
        // A failure to start the next activity is ignored, so the process is still killed below.
        try {
            activity.startActivity(nextIntent);
        } catch (Exception e) {
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private final Intent nextIntent;
}
