package com.galsanix.vividruntime.launcher;

import com.norratro.vividruntime.gg_893.R;

/**
 * The app's anim resource ids (R.anim), under the names the code uses.
 */
public final class AnimIds {
	/**
	 * Aliases of R.anim. AnimIds, AnimRes and AnimationIds each hold different anims, so look in
	 * all three.
	 */
	public static final int enterAnimation = R.anim.enter_animation;
	public static final int exitAnimation = R.anim.exit_animation;
	public static final int splashAnimation = R.anim.splash_animation;
}
