/*
 * Re-lays out a view inside the bar view's Jacket parent as a full-width strip, barView.barHeight
 * pixels tall and pinned to the bottom, then rebuilds the bar animations for that height.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/** Updates the layout for the bars. */
final class BarLayoutTask implements Runnable {
	final Jacket.JacketBarView barView;
	final View view;

	BarLayoutTask(final Jacket.JacketBarView barView, final View view) {
		this.barView = barView;
		this.view = view;
	}

	@Override
	public final void run() {
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, barView.barHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		((Jacket) barView.getParent()).updateViewLayout(view, params);
		barView.createAnimations(View.GONE, barView.barHeight);
	}
}
