/*
 * Receives the footer-ready notification. Unless the SNSView's activity is finishing, it starts a
 * worker thread running BackgroundLoadRunnable, and the stored WebView is later used to check the
 * current URL.
 */
package com.norratro.sns;

import android.webkit.WebView;

/**
 * 非同期読み込み完了時の挙動を定義
 */
final class FooterLoadCallback implements OnFooterReadyListener {

  final SNSView snsView;
  final WebView webView;

  /**
   * コンストラクタ
   * @param snsView SNSView
   * @param webView WebView
   */
  FooterLoadCallback(final SNSView snsView, final WebView webView) {
    super();
    this.snsView = snsView;
    this.webView = webView;
  }

  @Override
  public final void onFooterReady() {
    if (!snsView.mActivity.isFinishing()) {
      new Thread(new BackgroundLoadRunnable(this)).start();
    }
  }

}
