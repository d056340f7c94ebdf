/*
 * Stand-in for Flurry's AppCircle event (an outside ad service, not rebuilt).
 */
package com.flurry.android;

public final class d {
	private final int type;

	public d(int type) {
		this.type = type;
	}

	/** The event type. */
	public int a() {
		return type;
	}
}
