/*
 * Listener for the footer hide animation. The footer and its button area become GONE as soon as
 * the animation starts, not when it ends, and the end and repeat callbacks do nothing.
 */
package com.norratro.sns;

import android.view.View;
import android.view.animation.Animation;

/**
 * Footerの非表示アニメーションの挙動を定義
 */
final class FooterHideAnimationListener implements
    Animation.AnimationListener {

  final SNSView snsView;

  /**
   * コンストラクタ
   * @param snsView SNSView
   */
  FooterHideAnimationListener(final SNSView snsView) {
    super();
    this.snsView = snsView;
  }

  @Override
  public final void onAnimationStart(final Animation animation) {
    // Footerを非表示状態に変更する
    snsView.mFooter.setVisibility(View.GONE);
    snsView.mFooterButtonArea.setVisibility(View.GONE);
  }

  @Override
  public final void onAnimationEnd(final Animation animation) {
  }

  @Override
  public final void onAnimationRepeat(final Animation animation) {
  }

}
