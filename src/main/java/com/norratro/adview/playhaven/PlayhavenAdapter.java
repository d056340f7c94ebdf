/*
 * Manages one content request for an activity, tagged from a placement number. Setting the
 * placement field turns the number into a tag such as GGEE_7, releases any existing request and
 * builds a new one. showContent refuses when the token, secret or tag is empty, builds a request
 * if none exists, calls b() on it and records the DisplayingContent state. Callbacks compare the
 * request with the current content, so callbacks from a replaced request are ignored. A failed
 * request is released, and a finished one is replaced by a fresh preload.
 */
package com.norratro.adview.playhaven;

import android.app.Activity;

import com.playhaven.src.b.a_2;
import com.playhaven.src.publishersdk.content.PHContent;
import com.playhaven.src.publishersdk.content.s;
import com.playhaven.src.publishersdk.content.v;
import com.playhaven.src.publishersdk.content.x;
import com.playhaven.src.publishersdk.content.z;

import org.json.JSONObject;

public final class PlayhavenAdapter implements x {

	private Activity activity;
	private String token;
	private String secret;
	private String placementTag;
	/**
	 * Holds the ordinal of a z constant and starts at Initialized.
	 */
	private int state;

	/**
	 * The current request; it is null until preload succeeds, and null again after destroy.
	 */
	private s content;

	public PlayhavenAdapter(Activity activity, String token, String secret) {
		this.activity = activity;
		this.token = token;
		this.secret = secret;
		this.placementTag = "";
		this.state = z.Initialized.ordinal();
	}

	private void destroy() {
		try {
			if (content != null) {
				content.c();
				content = null;
			}
		} catch (Exception e) {
			String message = "Playhaven destroy erorr:" + e.toString();
		}
	}

	private int applyPlacement(int placement) {
		String placementTag = "GGEE_" + placement;
		// Passing the same placement again returns 0 and keeps the current request.
		if (this.placementTag.equals(placementTag) == false) {
			this.placementTag = "GGEE_" + placement;
			if (null != this.content) {
				destroy();
			}
			preload(this.activity);
		}
		return 0;
	}

	private int preload(Activity activity) {
		try {
			// Returns -8 when the state ordinal is below Initialized's; any exception while
			// building the request also returns -8.
			if (this.state < z.Initialized.ordinal()) {
				return -8;
			}

			final s request = new s(this, activity);
			// Takes the tag current at call time, so applyPlacement updates placementTag before
			// calling preload.
			request.f = this.placementTag;
			request.a(false);
			this.content = request;
			this.content.g();
			this.state = z.Preloading.ordinal();
		} catch (Exception e) {
			return -8;
		}
		return 0;
	}

	public final int setAdValues(int fieldName, int value) {

		final int RET = -32768;
		try {
			switch (fieldName) {

			// placement number
			case 13312: {
				return applyPlacement(value);
			}
			default: {
				return -2;
			}

			}

		} catch (Exception e) {
			String message = "Playhaven setAdValues: " + e.toString();
			return RET;
		}
	}

	public final int showContent() {

		final int RET = -32768;
		try {
			// The constructor leaves the tag empty, so a placement must be set through setAdValues
			// before this can succeed.
			if (token.equals("") || secret.equals("")
					|| placementTag.equals("")) {
				return -8;
			}
			// If preload leaves content null, the call below throws and the method returns -32768.
			if (null == this.content) {
				preload(this.activity);
			}
			this.content.b();
			this.state = z.DisplayingContent.ordinal();
			return 0;
		} catch (Exception e) {
			String message = "Playhaven setVisible erorr:" + e.toString();
			return RET;
		}
	}

	// Content request callbacks

	@Override
	public final void a() {
	}

	@Override
	public final void requestFailed(a_2 request, Exception exception) {
		String message = "The playhaven request failed with error: "
				+ exception;
		// Callbacks from a request that has since been replaced are ignored, and a failed request
		// is released so that the next showContent starts a fresh one.
		if (request == this.content) {
			destroy();
		}
	}

	@Override
	public final void a(s request, v contentresponse) {
		if (request == this.content) {
			// Marks the state Done, releases the finished request and preloads a new one for the
			// same tag, so the next showContent has a request ready.
			this.state = z.Done.ordinal();
			destroy();
			preload(this.activity);
		}
	}

	@Override
	public final void requestSucceeded(a_2 request, JSONObject response) {
	}

	@Override
	public final void b(PHContent phcontent) {
	}

	@Override
	public final void a(PHContent phcontent) {
	}
}
