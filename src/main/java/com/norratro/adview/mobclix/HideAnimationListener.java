/*
 * Attached by hideAd to a type's out-animation; when that animation ends it calls stopType, which
 * pauses and hides the view only after the slide or fade has finished.
 */
package com.norratro.adview.mobclix;

import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {

	final AdSense owner;
	private int type;

	HideAnimationListener(AdSense o) {
		this.owner = o;
	}

	public final void setType(int t) {
		this.type = t;
	}

	@Override
	public final void onAnimationEnd(Animation a) {
		owner.stopType(type);
	}

	@Override
	public final void onAnimationRepeat(Animation a) {
	}

	@Override
	public final void onAnimationStart(Animation a) {
	}
}
