package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_893.R;

/**
 * The app's anim resource ids (R.anim), under the names the code uses.
 */
public final class AnimRes {
	/**
	 * Two more R.anim aliases, kept apart from AnimIds and AnimationIds.
	 */
	public static final int fadeOut = R.anim.fade_out;
	public static final int splashIn = R.anim.splash_in;
}
