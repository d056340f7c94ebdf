/*
 * Progress dialog used by DeviceTokenHelper. Its onSearchRequested returns false, so the search
 * key does not start a search while the dialog is shown.
 */
package com.norratro.utils.http;

import android.app.ProgressDialog;
import android.content.Context;

final class NoSearchProgressDialog extends ProgressDialog {
	/**
		* コンストラクタです。
		*
		* @param context コンテキスト
		*/
	NoSearchProgressDialog(final DeviceTokenHelper outerClass, final Context context) {
		super(context);
		owner = outerClass;
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}

	private final DeviceTokenHelper owner;
}
