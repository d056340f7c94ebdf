/*
 * Runnable queued by DialogUtils.postDialog; when the handler runs it, it constructs and shows an
 * UpdateDialog from the stored context, message resource id and the two button listeners.
 */
package com.norratro.utils.android;

import android.content.Context;
import android.content.DialogInterface;

final class PostDialogRunnable implements Runnable {
    final Context context;
    final int resId;
    final DialogInterface.OnClickListener onClickPositive;
    final DialogInterface.OnClickListener onClickNegative;

    PostDialogRunnable(Context context, int resId, DialogInterface.OnClickListener onClickPositive, DialogInterface.OnClickListener onClickNegative) {
        this.context = context;
        this.resId = resId;
        this.onClickPositive = onClickPositive;
        this.onClickNegative = onClickNegative;
    }

    @Override
    public final void run() {
        try {
            // Any exception while creating or showing the dialog is logged rather than propagated
            // to the handler's thread.
            new UpdateDialog(this.context, this.resId, this.onClickPositive, this.onClickNegative).show();
        } catch (Exception e) {
            Logger.logError("uninstall error:" + e.toString());
        }
    }
}
