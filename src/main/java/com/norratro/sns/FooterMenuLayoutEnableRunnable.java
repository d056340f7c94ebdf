/*
 * Last step of the footer menu touch reset: run, posted on the UI handler 500 ms later, enables
 * the footer menu layout again after a touch-up disabled it.
 */
package com.norratro.sns;

/**
 * FooterMenu操作を元に戻す処理を定義
 */
final class FooterMenuLayoutEnableRunnable implements Runnable {

  final FooterMenuResetRunnable resetTask;

  /**
   * コンストラクタ
   * @param resetTask FooterMenuResetRunnable
   */
  FooterMenuLayoutEnableRunnable(final FooterMenuResetRunnable resetTask) {
    super();
    this.resetTask = resetTask;
  }

  @Override
  public final void run() {
    // FooterMenuのタッチを有効に
    resetTask.touchListener.snsView.mFooterMenuLayout.setEnabled(true);
  }

}
