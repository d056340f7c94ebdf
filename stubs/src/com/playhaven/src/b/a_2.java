/*
 * Stand-in for PlayHaven's API request base (an outside ad service, not rebuilt).
 */
package com.playhaven.src.b;

public abstract class a_2 {
}
