/*
 * Hands footer setup back to the UI thread. The worker thread that FooterLoadCallback starts runs
 * this, and run only posts a FooterSetupRunnable through the view's UI handler.
 */
package com.norratro.sns;

/**
 * 読み込み処理実行時の挙動（別スレッドで実行）を定義
 */
final class BackgroundLoadRunnable implements Runnable {

  final FooterLoadCallback callback;

  /**
   * コンストラクタ
   * @param callback FooterLoadCallback
   */
  BackgroundLoadRunnable(final FooterLoadCallback callback) {
    super();
    this.callback = callback;
  }

  @Override
  public final void run() {
    callback.snsView.mUIHandler.post(new FooterSetupRunnable(this));
  }

}
