/*
 * Closes the footer menu around a hide animation. Listeners get onFooterMenuClosing when it
 * starts. When it ends, the menu and its dimmed background become GONE, onFooterMenuClosed fires,
 * and both the fifth footer button and the last pressed menu button go back to their released
 * images.
 */
package com.norratro.sns;

import android.view.View;
import android.view.animation.Animation;

/**
 * FooterMenuの非表示アニメーションの挙動を定義
 */
final class FooterMenuHideAnimationListener implements
    Animation.AnimationListener {

  final SNSView snsView;

  /**
   * コンストラクタ
   * @param snsView SNSView
   */
  FooterMenuHideAnimationListener(final SNSView snsView) {
    super();
    this.snsView = snsView;
  }

  @Override
  public final void onAnimationStart(final Animation animation) {
    // イベントリスナ通知
    snsView.mEventListener.onFooterMenuClosing();
  }

  @Override
  public final void onAnimationEnd(final Animation animation) {
    // FooterMenuを非表示に状態を変更する
    snsView.mFooterMenuLayout.setVisibility(View.GONE);
    snsView.mFooterMenuDimBg.setVisibility(View.GONE);
    // イベントリスナ通知
    snsView.mEventListener.onFooterMenuClosed();

    // FooterMenuを開く5番目のフッターボタンを元に戻す（表示の切替）
    final FooterButton footerButton = (FooterButton) snsView.mFooterButtonList.get(4);
    footerButton.changeImgReleased();

    // 最後にクリックされたFooterMenuButtonも元に戻す
    if(null != snsView.mLastPressedFooterMenuButton) {
      snsView.mLastPressedFooterMenuButton.changeImgReleased();
    }
  }

  @Override
  public final void onAnimationRepeat(final Animation animation) {
  }

}
