/*
 * OK handler for the jacket alert dialog; it clears the suppressed flag that JacketDialogTask set
 * on the jacket when it showed the dialog.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

final class JacketDialogClickListener implements DialogInterface.OnClickListener {
    final JacketDialogTask parent;

    JacketDialogClickListener(JacketDialogTask jacketdialogtask) {
        parent = jacketdialogtask;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        parent.jacket.suppressed = false;
    }
}
