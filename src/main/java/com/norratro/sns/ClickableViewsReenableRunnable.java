/*
 * Second step of the delayed re-enable: run executes on the UI handler and turns the SNSView's
 * clickable views back on, reaching the view through the delay task.
 */
package com.norratro.sns;

/**
 * 操作無効化解除の処理を定義
 */
final class ClickableViewsReenableRunnable implements Runnable {

  final ClickableViewsDelayRunnable delayTask;

  /**
   * コンストラクタ
   * @param delayTask ClickableViewsDelayRunnable
   */
  ClickableViewsReenableRunnable(final ClickableViewsDelayRunnable delayTask) {
    super();
    this.delayTask = delayTask;
  }

  @Override
  public final void run() {
    // Viewのタッチを元に戻す
    delayTask.snsView.clickableViewsSetEnabled(true);
  }

}
