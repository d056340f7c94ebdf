/*
 * Delays the re-enabling of the SNSView's clickable views. run posts a
 * ClickableViewsReenableRunnable to the UI handler with a 500 ms delay.
 */
package com.norratro.sns;

/**
 * 操作無効化解除の疑似的遅延処理
 */
final class ClickableViewsDelayRunnable implements Runnable {

  final SNSView snsView;

  /**
   * コンストラクタ
   * @param snsView SNSView
   */
  ClickableViewsDelayRunnable(final SNSView snsView) {
    super();
    this.snsView = snsView;
  }

  @Override
  public final void run() {
    // タッチを元に戻すためのRunnableをポスト
    snsView.mUIHandler.postDelayed(
      new ClickableViewsReenableRunnable(this), 500);
  }

}
