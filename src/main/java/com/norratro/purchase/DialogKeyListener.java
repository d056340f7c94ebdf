/*
 * Key filter for a dialog that consumes the camera and search keys by returning true, so they do
 * nothing while it is shown; every other key returns false and gets normal handling.
 */
package com.norratro.purchase;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener
{
	final PurchaseActivityBase activity;

	DialogKeyListener(PurchaseActivityBase activity)
	{
		this.activity = activity;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent)
	{
		boolean consumed = false;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_SEARCH:
			consumed = true;
			break;
		}
		return consumed;
	}
}
