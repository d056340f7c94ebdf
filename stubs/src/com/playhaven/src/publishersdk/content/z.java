/*
 * Stand-in for the states of a PlayHaven content request (an outside ad service, not rebuilt).
 */
package com.playhaven.src.publishersdk.content;

public enum z {
	Initialized, Preloading, DisplayingContent, Done
}
