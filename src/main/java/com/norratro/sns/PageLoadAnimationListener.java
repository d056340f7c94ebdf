/*
 * Ties the page load animation to listener callbacks. onPageLoadStart gets mWillLoadUrl when the
 * animation starts; when it ends, onPageLoadEnd fires and mWillLoadUrl is cleared.
 */
package com.norratro.sns;

import android.view.animation.Animation;

/**
 * ページ読み込み時のアニメーションの挙動を定義
 */
final class PageLoadAnimationListener implements Animation.AnimationListener {

  final SNSView snsView;

  /**
   * コンストラクタ
   * @param snsView SNSView
   */
  PageLoadAnimationListener(final SNSView snsView) {
    super();
    this.snsView = snsView;
  }

  @Override
  public final void onAnimationStart(final Animation animation) {
    // イベントリスナにロード対象となるURLを渡す
    snsView.mEventListener.onPageLoadStart(snsView.mWillLoadUrl);
  }

  @Override
  public final void onAnimationEnd(final Animation animation) {
    // イベントリスナに読み込み完了を通知
    snsView.mEventListener.onPageLoadEnd();
    // ロード対象URLの紐づけは再度利用されることはないので削除
    snsView.mWillLoadUrl = "";
  }

  @Override
  public final void onAnimationRepeat(final Animation animation) {
  }

}
