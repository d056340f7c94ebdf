/*
 * Stand-in for a PlayHaven content unit (an outside ad service, not rebuilt).
 */
package com.playhaven.src.publishersdk.content;

public final class PHContent {
	/** The placement the content was requested for. */
	public final String placement;

	PHContent(String placement) {
		this.placement = placement;
	}
}
