/*
 * Stand-in for SponsorPay's offer response (an outside ad service, not rebuilt).
 */
package com.b.a.a.a.a;

import java.util.List;

public final class a {
	private final List<d> offers;

	a(List<d> offers) {
		this.offers = offers;
	}

	/** The offers. */
	public List<d> g() {
		return offers;
	}
}
