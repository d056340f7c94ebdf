/*
 * Stand-in for one SponsorPay offer (an outside ad service, not rebuilt); accepting it records the
 * parameters it was accepted with.
 */
package com.b.a.a.a.a;

import android.app.Activity;
import android.graphics.Bitmap;

public class c {
	private final String title;
	private final String description;
	private final Bitmap image;
	private final String payout;
	/** The pub0..pub3 values of the last acceptance, or null. */
	public String[] accepted;

	public c(String title, String description, Bitmap image, String payout) {
		this.title = title;
		this.description = description;
		this.image = image;
		this.payout = payout;
	}

	public String a() {
		return title;
	}

	public String b() {
		return description;
	}

	public Bitmap c() {
		return image;
	}

	public String d() {
		return payout;
	}

	/** Accepts the offer. */
	public void a(Activity activity, String pub0, String pub1, String pub2, String pub3) {
		accepted = new String[] { pub0, pub1, pub2, pub3 };
	}
}
