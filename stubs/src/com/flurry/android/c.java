/*
 * Stand-in for Flurry's AppCircle callback (an outside ad service, not rebuilt).
 */
package com.flurry.android;

public interface c {
	/** An AppCircle event (201, 202: offers changed). */
	void a(d event);
}
