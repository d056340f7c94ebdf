/*
 * Animation listener for the splash fade-out. When the animation ends it sets the splash to GONE,
 * so the splash no longer takes up layout space. Start and repeat events are ignored.
 */
package com.norratro.sns;

import android.view.View;
import android.view.animation.Animation;

final class SplashFadeListener implements Animation.AnimationListener {
	final SplashFadeRunnable runnable;

	SplashFadeListener(final SplashFadeRunnable runnable) {
		this.runnable = runnable;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void onAnimationEnd(final Animation animation) {
		runnable.task.splash.setVisibility(View.GONE);
	}

	/**
	 * {@inheritDoc}
	 */
	public final void onAnimationRepeat(final Animation animation) {
	}

	/**
	 * {@inheritDoc}
	 */
	public final void onAnimationStart(final Animation animation) {
	}
}
