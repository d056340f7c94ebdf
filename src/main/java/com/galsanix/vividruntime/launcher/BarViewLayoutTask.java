/*
 * Runnable that pins a target view to the top of the bar view's parent Jacket, full width and as
 * tall as the bar, then builds the bar's animations for that same height.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;
import android.widget.RelativeLayout;

final class BarViewLayoutTask implements Runnable {

    final Jacket.JacketBarView barView;

    BarViewLayoutTask(Jacket.JacketBarView jacketbarview, View view) {
        barView = jacketbarview;
        targetView = view;
    }

    @Override
    public final void run() {
        // Width -1 is MATCH_PARENT and rule 10 is ALIGN_PARENT_TOP.
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(-1,
                barView.barHeight);
        layoutparams.addRule(10);
        ((Jacket) barView.getParent()).updateViewLayout(targetView, layoutparams);
        barView.createAnimations(1, barView.barHeight);
    }

    private final View targetView;
}
