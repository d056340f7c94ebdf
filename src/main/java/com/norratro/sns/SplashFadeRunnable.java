/*
 * Runs on the splash's handler to fade the splash out. It loads the fadeOut animation and attaches
 * SplashFadeListener, which removes the splash when the animation ends. It then starts the
 * animation and hides the title at once. Any exception is logged and the splash stays as it is.
 */
package com.norratro.sns;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galsanix.vividruntime.launcher.AnimRes;
import com.norratro.utils.android.Logger;

final class SplashFadeRunnable implements Runnable {
	final SplashFadeTask task;

	SplashFadeRunnable(final SplashFadeTask task) {
		this.task = task;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void run() {
		try {
			// 非表示とする
			final Animation anim = AnimationUtils.loadAnimation(task.splash.getContext(), AnimRes.fadeOut);
			anim.setAnimationListener(new SplashFadeListener(this));
			task.splash.startAnimation(anim);
			task.splash.mTitle.setVisibility(View.INVISIBLE);

		} catch (Exception e) {
			Logger.logError("############# requestFocus error");
		}
	}
}
