/*
 * Click listener for the error dialog. The positive button launches the action intent and, when
 * that intent's action is MAIN, kills the current process after the launch. The neutral button
 * launches the mail intent.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;

import com.norratro.utils.android.Logger;

/**
 * エラーダイアログのクリックリスナクラス.
 * 
 */
final class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    final MyErrorDialog dialog;

    ErrorDialogClickListener(MyErrorDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * クリックイベントの処理.
     */
    public final void onClick(DialogInterface dialogInterface, int w) {
        try {
            // Each button acts only when its intent is non-null; a press with a null intent, or on
            // any other button, launches nothing.
            if ((w == DialogInterface.BUTTON_POSITIVE)
                    && (dialog.actionIntent != null)) {
                Logger
                        .logDebug("mRestartIntent:"
                                + dialog.actionIntent);
                dialog.getContext().startActivity(dialog.actionIntent);
                // An action intent without an action makes this comparison throw, so the error is
                // logged by the catch and the process is not killed.
                if (dialog.actionIntent.getAction().equals(
                        Intent.ACTION_MAIN)) {
                    Process.killProcess(Process.myPid());
                }
            } else if ((w == DialogInterface.BUTTON_NEUTRAL)
                    && (dialog.mailIntent != null)) {
                Logger.logDebug("mInquiryIntent:"
                        + dialog.mailIntent);
                dialog.getContext().startActivity(dialog.mailIntent);
            }
        } catch (Exception e) {
            // A failed launch (no mail app, say) is only logged.
            Logger.logError("onClick e:" + e.toString());
        } finally {
            // The waiter is released after any button, whether its launch worked or not.
            if (dialog.waitDialog != null) {
                dialog.waitDialog.setResult(true);
            }
        }
    }
}
