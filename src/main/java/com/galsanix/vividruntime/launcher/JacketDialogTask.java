/*
 * Runnable that shows the jacket alert dialog with the app icon and resource strings, and keeps
 * the jacket's suppressed flag set until the dialog's OK button clears it.
 */
package com.galsanix.vividruntime.launcher;

final class JacketDialogTask implements Runnable {
    final Jacket jacket;

    JacketDialogTask(Jacket jacket) {
        this.jacket = jacket;
    }

    @Override
    public final void run() {
        (new android.app.AlertDialog.Builder(jacket.getContext()))
                .setIcon(DrawableIds.icon)
                .setTitle(StringIds.jacketAlertTitle).setMessage(StringIds.jacketAlertMessage)
                .setPositiveButton("OK", new JacketDialogClickListener(this))
                .show();
        jacket.suppressed = true;
    }
}
