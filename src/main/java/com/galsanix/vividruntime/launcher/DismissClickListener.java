/*
 * Clears FinishDialog's tracked dialog reference, so isShowing() returns false; the button press
 * itself closes the dialog.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

/** Listener for dismissing the dialog. */
final class DismissClickListener implements DialogInterface.OnClickListener {
	final FinishDialog finishDialog;

	DismissClickListener(final FinishDialog finishDialog) {
		this.finishDialog = finishDialog;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		finishDialog.dialog = null;
	}
}
