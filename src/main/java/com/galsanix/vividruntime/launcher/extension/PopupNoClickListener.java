/*
 * Dialog button listener that stores selection "1" and marks a selection as present. It then
 * dismisses and clears the popup dialog and releases any waiter with true, so the choice itself is
 * in selectedItem.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

/**
 * do click no.
 */
final class PopupNoClickListener implements DialogInterface.OnClickListener {
	final MyPopup popup;
	PopupNoClickListener(MyPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onClick(DialogInterface v, int which) {
		popup.selectedItem = "1";
		popup.hasSelection = true;
		popup.dialog.dismiss();
		popup.dialog = null;
		if(popup.waiter != null) {
			popup.waiter.setResult(true);
		}
	}
}
