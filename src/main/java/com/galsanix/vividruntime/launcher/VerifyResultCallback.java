/*
 * Shows the verification outcome in a dialog whose OK button only dismisses it: result 0 picks the
 * success message and any other value the failure message.
 */
package com.galsanix.vividruntime.launcher;

import com.norratro.utils.android.ResultCallback;

final class VerifyResultCallback implements ResultCallback {
    final GameMenuHandler handler;

    VerifyResultCallback(GameMenuHandler gamemenuhandler) {
        handler = gamemenuhandler;
    }

    @Override
    public final void onResult(int i) {
        int j;
        if (i == 0) {
            j = StringIds.verifySucceeded;
        } else {
            j = StringIds.verifyFailed;
        }
        (new android.app.AlertDialog.Builder(handler.activity.context)).setMessage(j)
                .setPositiveButton("OK", null).show();
    }
}
