/*
 * Started on its own thread after a footer menu touch-up, run posts a
 * FooterMenuLayoutEnableRunnable to the UI handler with a 500 ms delay so the disabled menu layout
 * accepts touches again.
 */
package com.norratro.sns;

/**
 * FooterMenuのタッチ操作を元に戻す処理を定義
 */
final class FooterMenuResetRunnable implements Runnable {

  final FooterMenuTouchListener touchListener;

  /**
   * コンストラクタ
   * @param touchListener OnTouchListener
   */
  FooterMenuResetRunnable(final FooterMenuTouchListener touchListener) {
    super();
    this.touchListener = touchListener;
  }

  @Override
  public final void run() {
    // タッチ操作を有効に戻す処理を遅らせてポスト
    touchListener.snsView.mUIHandler.postDelayed(
      new FooterMenuLayoutEnableRunnable(this), 500);
  }

}
