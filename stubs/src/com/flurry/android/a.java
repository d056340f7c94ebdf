/*
 * Stand-in for the image of a Flurry AppCircle offer (an outside ad service, not rebuilt).
 */
package com.flurry.android;

public final class a {
	private final byte[] data;

	public a(byte[] data) {
		this.data = data;
	}

	/** The encoded image bytes. */
	public byte[] a() {
		return data;
	}
}
