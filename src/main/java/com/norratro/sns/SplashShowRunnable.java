/*
 * Runs on the splash's handler. It makes the splash image visible, then starts the splashIn
 * animation with the splash's mThis as listener, so the splash receives the animation's events.
 * The image is made visible first so it can be drawn while the animation plays.
 */
package com.norratro.sns;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.galsanix.vividruntime.launcher.AnimRes;
import com.galsanix.vividruntime.launcher.IdRes;

final class SplashShowRunnable implements Runnable {
	final SplashShowTask task;

	SplashShowRunnable(final SplashShowTask task) {
		this.task = task;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void run() {
		final ImageView image = (ImageView) task.splash.findViewById(IdRes.splashImage);
		image.setVisibility(View.VISIBLE);
		final Animation anim = AnimationUtils.loadAnimation(task.splash.getContext(), AnimRes.splashIn);
		anim.setAnimationListener(task.splash.mThis);
		image.startAnimation(anim);
	}
}
