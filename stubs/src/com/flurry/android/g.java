/*
 * Stand-in for one Flurry AppCircle offer (an outside ad service, not rebuilt).
 */
package com.flurry.android;

/**
 * Holds one offer's id, title, description, payout and image, all fixed when it is built; the
 * service stub matches accepted offers by the id from a().
 */
public final class g {
	private final long id;
	private final String title;
	private final String description;
	private final int payout;
	private final a image;

	public g(long id, String title, String description, int payout, a image) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.payout = payout;
		this.image = image;
	}

	public long a() {
		return id;
	}

	public String b() {
		return title;
	}

	public String c() {
		return description;
	}

	public int d() {
		return payout;
	}

	public a e() {
		return image;
	}
}
