/*
 * Handler that holds popup.lock while it shows the popup dialog on message 0 or cancels it on
 * message 1; other codes are ignored. The lock keeps these two steps from running together with
 * other code that holds the same lock.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.os.Handler;
import android.os.Message;

/**
 * pop up handler.
 */
final class PopupHandler extends Handler {
	final MyPopup popup;
	PopupHandler(MyPopup popup) {
		super();
		this.popup = popup;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			synchronized (popup.lock) {
				popup.showDialog();
			}
			break;

		case 1:
			synchronized (popup.lock) {
				popup.cancelDialog();
			}
			break;
		}
	}
}
