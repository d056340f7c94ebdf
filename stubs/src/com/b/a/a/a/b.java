/*
 * Stand-in for SponsorPay's offer request error (an outside ad service, not rebuilt).
 */
package com.b.a.a.a;

public final class b {
	private final String message;

	public b(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
