/*
 * WebViewClient for a JacketView, built on SslErrorClient. It always resends form data on
 * resubmission. On an error it flags the view and loads a locale-specific error page from the app
 * assets. URLs that start with neither http nor file are handed to other apps through an
 * ACTION_VIEW intent.
 */
package com.norratro.sns;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.WebView;

import com.norratro.utils.SslErrorClient;
import com.norratro.utils.http.RequestQuery;

/**
 * JacketView用のWebViewClient定義
 */
public class JacketWebViewClient extends SslErrorClient {

  final JacketView jacketView;
  private Context context;

  public JacketWebViewClient(final JacketView jacketView, final Context con) {
    super();
    this.jacketView = jacketView;
    this.context = con;
  }

  @Override
  public void onFormResubmission(WebView view, Message dontResend, Message resend) {
    final String msg = "onFormResubmission view:" + view + " dontResend:" + dontResend + " resend:" + resend;
    // 再送信を実行
    resend.sendToTarget();
  }

  // エラーが発生したら、エラーページを表示
  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    jacketView.setReceivedError(true);
    String url = "file:///android_asset/ggee/jacket/%locale%/view/error.html";
    view.loadUrl(RequestQuery.replaceLocale(jacketView.getContext(), url));
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    boolean ret = false;
    // Any other scheme, such as mailto:, is reported as handled even when no app can open it and
    // the exception is swallowed, so the WebView never tries to load it itself; https passes
    // because it starts with http.
    if (!url.startsWith("http") && !url.startsWith("file")) {
      try {
        // HTTP以外は他アプリで処理
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
      } catch (Exception ex) {
        // do nothing...
      }
      ret = true;
    } else {
      ret = super.shouldOverrideUrlLoading(view, url);
    }
    return ret;
  }

}
