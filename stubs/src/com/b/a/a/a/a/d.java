/*
 * Stand-in for a SponsorPay offer as listed in a response (an outside ad service, not rebuilt).
 */
package com.b.a.a.a.a;

import android.graphics.Bitmap;

public final class d extends c {
	public d(String title, String description, Bitmap image, String payout) {
		super(title, description, image, payout);
	}
}
