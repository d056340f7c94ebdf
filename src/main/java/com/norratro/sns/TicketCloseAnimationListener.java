/*
 * Closes the ticket view around a hide animation. onTicketCloseStart gets mWillLoadUrl at the
 * start. At the end, the start button switches once to the restart image, the whole SNSView
 * becomes GONE, onTicketClosed fires and mWillLoadUrl is cleared.
 */
package com.norratro.sns;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ticketの非表示アニメーションの挙動を定義
 */
final class TicketCloseAnimationListener implements
    Animation.AnimationListener {

  final SNSView snsView;

  /**
   * コンストラクタ
   * @param snsView SNSView
   */
  TicketCloseAnimationListener(final SNSView snsView) {
    super();
    this.snsView = snsView;
  }

  @Override
  public final void onAnimationStart(final Animation animation) {
    // 閉じるのが確定なので通知
    snsView.mEventListener.onTicketCloseStart(snsView.mWillLoadUrl);
  }

  @Override
  public final void onAnimationEnd(final Animation animation) {

    // isTicketStarted guards the swap, so the background is replaced only the first time the
    // ticket closes and only when a start button exists.
    if (null != snsView.mTicketStartButton
      && !snsView.isTicketStarted) {

      // 以降は"再開ボタン"とする
      snsView.isTicketStarted = true;
      snsView.mTicketStartButton.setBackgroundResource(snsView.mResDrawableTicketRestartButton);

    }

    // Ticketを非表示に状態を変更する
    snsView.setVisibility(View.GONE);

    // イベントリスナ通知
    snsView.mEventListener.onTicketClosed();

    // ロード対象URLの紐づけは再度利用されることはないので削除
    snsView.mWillLoadUrl = "";
  }

  @Override
  public final void onAnimationRepeat(final Animation animation) {
  }

}
