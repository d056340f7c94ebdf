/*
 * Stand-in for SponsorPay's offer request callback (an outside ad service, not rebuilt).
 */
package com.b.a.a.a.a;

public interface e {
	/** The offers were fetched. */
	void a(a response);

	/** The request failed. */
	void a(com.b.a.a.a.b error);
}
