/*
 * Listener for the footer show animation. The footer and its button area turn VISIBLE only when
 * the animation ends, unlike the hide listener, which makes them GONE at the start; the start and
 * repeat callbacks do nothing.
 */
package com.norratro.sns;

import android.view.View;
import android.view.animation.Animation;

/**
 * Footerの表示アニメーションの挙動を定義
 */
final class FooterShowAnimationListener implements
    Animation.AnimationListener {

  final SNSView snsView;

  /**
   * コンストラクタ
   * @param snsView SNSView
   */
  FooterShowAnimationListener(final SNSView snsView) {
    super();
    this.snsView = snsView;
  }

  @Override
  public final void onAnimationStart(final Animation animation) {
  }

  @Override
  public final void onAnimationEnd(final Animation animation) {
    // Footerを表示状態に変更する
    snsView.mFooter.setVisibility(View.VISIBLE);
    snsView.mFooterButtonArea.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onAnimationRepeat(final Animation animation) {
  }

}
