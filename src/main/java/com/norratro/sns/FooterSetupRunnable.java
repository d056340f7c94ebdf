/*
 * Builds the footer on the UI thread once loading is done. It first adds each non-null, non-empty
 * URL pattern from FooterManager's extras to the SNSView's visible-pattern list. Then it prepares
 * the footer and the footer menu, and only after that checks the WebView's current URL against the
 * patterns to show or hide the footer.
 */
package com.norratro.sns;

import java.util.ArrayList;

/**
 * 読み込み処理実行時の挙動（Ui・スレッドで実行）を定義
 */
final class FooterSetupRunnable implements Runnable {

  final BackgroundLoadRunnable loadTask;

  /**
   * コンストラクタ
   * @param loadTask BackgroundLoadRunnable
   */
  FooterSetupRunnable(final BackgroundLoadRunnable loadTask) {
    super();
    this.loadTask = loadTask;
  }

  @Override
  public final void run() {
    final ArrayList<String> urlPatterns =
      FooterManager.getInstance(loadTask.callback.snsView.mActivity.getApplicationContext()).getExtras();
    if (null != urlPatterns && 0 != urlPatterns.size()) {
      for (final String pattern : urlPatterns) {
        if (null != pattern && 0 != pattern.length()) {
          loadTask.callback.snsView.mFooterVisibleUrlPatterns.add(pattern);
        }
      }
    }

    // フッターを設定
    loadTask.callback.snsView.prepareFooter();

    // FooterMenuを設定
    loadTask.callback.snsView.prepareFooterMenu();

    // 表示対象URLかチェックしてフッターの表示・非表示を切り替え
    loadTask.callback.snsView.checkFooterVisibleUrlPatterns(loadTask.callback.webView.getUrl());
  }

}
