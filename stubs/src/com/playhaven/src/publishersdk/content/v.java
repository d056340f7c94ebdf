/*
 * Stand-in for the way PlayHaven content was dismissed (an outside ad service, not rebuilt).
 */
package com.playhaven.src.publishersdk.content;

public enum v {
	ContentUnitTriggered, CloseButtonTriggered, ApplicationTriggered
}
