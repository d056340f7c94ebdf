/*
 * Runs on the UI handler 500 ms after a footer button touch-up and enables the footer button area
 * again, reaching the SNSView through the reset task and its touch listener.
 */
package com.norratro.sns;

/**
 * フッターボタン操作を元に戻す処理を定義
 */
final class FooterButtonAreaEnableRunnable implements Runnable {

  final FooterButtonResetRunnable resetTask;

  /**
   * コンストラクタ
   * @param resetTask FooterButtonResetRunnable
   */
  FooterButtonAreaEnableRunnable(final FooterButtonResetRunnable resetTask) {
    super();
    this.resetTask = resetTask;
  }

  @Override
  public final void run() {
    // FooterButtonのタッチを有効に
    resetTask.touchListener.snsView.mFooterButtonArea.setEnabled(true);
  }

}
