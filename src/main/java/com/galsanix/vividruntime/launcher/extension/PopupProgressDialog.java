/*
 * ProgressDialog subclass that keeps a reference to its popup. Returning false from
 * onSearchRequested means the search key launches no search while the dialog is shown.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog class....
 */
final class PopupProgressDialog extends ProgressDialog {
	final MyPopup popup;
	PopupProgressDialog(MyPopup popup, Context context) {
		super(context);
		this.popup = popup;
	}
	/**
	 * Searchが押されても何もしない。
	 */
	@Override
	public final boolean onSearchRequested() {
	    return false;
	}
}
