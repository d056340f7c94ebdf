/*
 * Handler that starts a location request on message 0. Unless maxAge is -1, it also schedules a
 * timeout message 1 for maxAge milliseconds later. Message 1 stops the request and reports error
 * -29, but only if the pending flag is still set.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.os.Handler;
import android.os.Message;

/**
 * geolocation handler.
 */
final class LocationHandler extends Handler {
	final MyLocation location;
	LocationHandler(MyLocation location) {
		super();
		this.location = location;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {

		case 0:
			location.startLocation();
			// A maxAge of -1 schedules no timeout and leaves pending untouched.
			if (location.maxAge != -1) {
				Message delay = location.handler.obtainMessage(1);
				location.handler.sendMessageDelayed(delay, location.maxAge);
				location.pending = true;
			}
			break;

		case 1:
			// If pending was cleared before the delay ran out, the timeout does nothing.
			if (location.pending) {
				location.pending = false;
				location.stop();
				location.setLocationErrorChange(-29);
			}
			break;
		}
	}
}
