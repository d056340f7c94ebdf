/*
 * Opens the footer menu around a show animation. The menu layout becomes VISIBLE when the
 * animation starts, while the dimmed background appears and onFooterMenuOpened fires only after
 * the animation ends.
 */
package com.norratro.sns;

import android.view.View;
import android.view.animation.Animation;

/**
 * FooterMenuの表示アニメーションの挙動を定義
 */
final class FooterMenuShowAnimationListener implements
    Animation.AnimationListener {

  final SNSView snsView;

  /**
   * コンストラクタ
   * @param snsView SNSView
   */
  FooterMenuShowAnimationListener(final SNSView snsView) {
    super();
    this.snsView = snsView;
  }

  @Override
  public final void onAnimationStart(final Animation animation) {
    // FooterMenuを表示状態に変更する
    snsView.mFooterMenuLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onAnimationEnd(final Animation animation) {
    // FooterMenuの背景を表示状態に変更する
    snsView.mFooterMenuDimBg.setVisibility(View.VISIBLE);
    // イベントリスナ通知
    snsView.mEventListener.onFooterMenuOpened();
  }

  @Override
  public final void onAnimationRepeat(final Animation animation) {
  }

}
