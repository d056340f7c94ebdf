/*
 * Gives an anchor view inside the icon view's Jacket parent the icon's size and two RelativeLayout
 * rules, then refreshes the icon animations for the icon's gravity.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;
import android.widget.RelativeLayout;

/** Updates the layout for the icon. */
final class IconLayoutTask implements Runnable {
	final Jacket.JacketIconView iconView;
	final int rule1, rule2;
	final View anchorView;

	IconLayoutTask(final Jacket.JacketIconView iconView, final int rule1,
			final int rule2, final View anchorView) {
		this.iconView = iconView;
		this.rule1 = rule1;
		this.rule2 = rule2;
		this.anchorView = anchorView;
	}

	@Override
	public final void run() {
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				iconView.iconWidth, iconView.iconHeight);
		// addRule(int) sets each rule without a sibling anchor, so two parent-alignment rules
		// combine, for example top plus right for a corner.
		params.addRule(rule1);
		params.addRule(rule2);
		((Jacket) iconView.getParent()).updateViewLayout(anchorView, params);
		Jacket.JacketIconView.refreshAnimations(iconView, iconView.gravity, 0);
	}

}
