/*
 * Specializes the Jacket client for a SocialGameWebView. Page start, page finish and history
 * updates are only logged. An error flags the view and loads a different asset error page than the
 * parent does. Each URL is first offered to checkLoadingUrl before the parent handles it.
 */
package com.norratro.sns;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.norratro.utils.android.Logger;
import com.norratro.utils.http.RequestQuery;

/**
 * ソーシャルゲームロードWebView生成時の定義
 */
final class SocialGameWebViewClient extends JacketWebViewClient {

  final SocialGameWebView socialGameWebView;

  public SocialGameWebViewClient(final SocialGameWebView socialGameWebView, final Context context) {
    super(socialGameWebView, context);
    this.socialGameWebView = socialGameWebView;
  }

  @Override
  public final void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
    Logger.
      logDebug("doUpdateVisitedHistory() url:" + url + " isReload:" + isReload);
  }

  @Override
  public final void onPageFinished(final WebView view, final String url) {
    Logger.logDebug("onPageFinished() url:" + url);
  }

  @Override
  public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
    Logger.logDebug("onPageStarted() url:" + url);
  }

  @Override
  public final void onReceivedError(final WebView view, final int errorCode, final String description,
    final String failingUrl) {
    socialGameWebView.setReceivedError(true);
    view
      .loadUrl(RequestQuery
        .replaceLocale(socialGameWebView.getContext(),
          "file:///android_asset/ggee/jacket/%locale%/view/error_nojacket.html"));
  }

  @Override
  public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
    Logger.logDebug("shouldOverrideUrlLoading() url:" + url);
    // When checkLoadingUrl returns true, the load counts as handled and the parent never sees it.
    // Otherwise the parent still sends schemes other than http or file to other apps.
    return socialGameWebView.checkLoadingUrl(url) ? true : super
      .shouldOverrideUrlLoading(view, url);
  }
}
