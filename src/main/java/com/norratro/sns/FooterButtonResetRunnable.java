/*
 * Started on its own thread after a footer button touch-up, run posts a
 * FooterButtonAreaEnableRunnable to the UI handler 500 ms later, so the area that was disabled on
 * touch-up accepts touches again.
 */
package com.norratro.sns;

/**
 * フッターボタンのタッチ操作を元に戻す処理を定義
 */
final class FooterButtonResetRunnable implements Runnable {

  final FooterButtonTouchListener touchListener;

  /**
   * コンストラクタ
   * @param touchListener OnTouchListener
   */
  FooterButtonResetRunnable(final FooterButtonTouchListener touchListener) {
    super();
    this.touchListener = touchListener;
  }

  @Override
  public final void run() {
    // タッチ操作を有効に戻す処理を遅らせてポスト
    touchListener.snsView.mUIHandler.postDelayed(
      new FooterButtonAreaEnableRunnable(this), 500);
  }

}
