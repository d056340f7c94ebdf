/*
 * Builds and shows Android alert dialogs: a non-cancelable message dialog whose single button can
 * launch an intent and close the activity, a key listener that other dialogs reuse, and a helper
 * that defers dialog creation to a Handler's thread. The deferred path hands its arguments to
 * PostDialogRunnable, which builds the dialog only when the handler runs it.
 */
package com.norratro.utils.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.galsanix.vividruntime.launcher.StringIds;

public final class DialogUtils {
    public static void showIntentDialog(Activity activity, Context context, String message, boolean finishWithOK, Intent intent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        disableMenuKey(builder);
        builder.setMessage(message);
        String ok;
        // The button reads a literal "OK" when the activity stays open, and the localized close
        // label when the click will finish the activity.
        if (!finishWithOK) {
            ok = "OK";
        } else {
            ok = context.getString(StringIds.closeLabel);
        }
        builder.setPositiveButton(ok, new IntentDialogListener(intent, activity, finishWithOK));
        AlertDialog dialog = builder.create();
        // Not cancelable, so a back press cannot dismiss it; the positive button is the only way
        // out, so its intent and finish logic always runs.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void disableMenuKey(AlertDialog.Builder builder) {
        DialogInterface.OnKeyListener noMenuListener = new MenuKeyBlockListener();
        builder.setOnKeyListener(noMenuListener);
    }

    public static void postDialog(Handler handler, Context context, int message, DialogInterface.OnClickListener onClickPositive, DialogInterface.OnClickListener onClickNegative) {
        handler.post(new PostDialogRunnable(context, message, onClickPositive, onClickNegative));
    }
}
