/*
 * Stand-in for the listener of the outside device-token SDK (a payment provider's device reference token).
 */
package com.a.a.a;

public interface e {
	/** The token could not be fetched. */
	void a();

	/** The token was fetched. */
	void a(String token);
}
