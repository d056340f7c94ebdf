/*
 * Animation listener that sets the target view to GONE when an animation ends, so the view stops
 * taking space in layout; start and repeat events are ignored, and the banner view reference is
 * only stored.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;
import android.view.animation.Animation;

final class HideOnAnimationEndListener implements android.view.animation.Animation.AnimationListener {

    final Jacket.JacketBannerView barView;

    HideOnAnimationEndListener(Jacket.JacketBannerView jacketbannerview, View view) {
        barView = jacketbannerview;
        targetView = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        targetView.setVisibility(View.GONE);
    }

    private final View targetView;
}
