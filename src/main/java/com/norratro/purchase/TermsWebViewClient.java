/*
 * WebView client for the terms screen. It shows the page once loading ends, or records a network
 * error and shows dialog 1000 if any load error was seen. Non-web URL schemes are handed to other
 * apps.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.IdRes;
import com.norratro.utils.SslErrorClient;
import com.norratro.utils.android.Logger;

final class TermsWebViewClient extends SslErrorClient
{
  /**
   * Starts true; any load error sets it false, and nothing here sets it back.
   */
  boolean pageLoaded = true;
  final TermsActivity activity;

  private TermsWebViewClient(TermsActivity activity)
  {
    this.activity = activity;
  }

  TermsWebViewClient(TermsActivity activity, byte unused)
  {
    this(activity);
  }

  public final void onPageFinished(WebView view, String url)
  {
    if (this.pageLoaded)
    {
      this.activity.findViewById(IdRes.loadingView).setVisibility(View.GONE);
      view.setVisibility(View.VISIBLE);
      // 130 is View.FOCUS_DOWN.
      view.requestFocus(130);
      return;
    }
    this.activity.findViewById(IdRes.loadingView).setVisibility(View.GONE);
    ErrorCodes.setErrorCode(ErrorCodes.fromExtraError(ExtraError.NETWORK_COMMUNICATION));
    this.activity.showDialog(1000);
  }

  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    this.pageLoaded = false;
  }

  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    Logger.logDebug("shouldOverrideUrlLoading:" + url);
    // http, https and file URLs load in the view as usual.
    if ((url.startsWith("http://")) || (url.startsWith("https://")) || (url.startsWith("file://")))
      return super.shouldOverrideUrlLoading(view, url);
    // Other schemes are handed to an external application
    try
    {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
      this.activity.startActivity(intent);
    }
    catch (Exception e)
    {
    }
    // Returns true even when no app can open the URL, so the WebView never loads these schemes
    // itself.
    return true;
  }
}
