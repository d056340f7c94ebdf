/*
 * Progress handler for one of WebViewContainer's web views, selected by index. It always updates
 * the shared progress bar's value. It changes the bar's visibility only once that view's entry is
 * ready: hidden when the view is gone or loading reached 100, shown otherwise.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebChromeClientImpl extends WebChromeClient {

    final WebViewContainer owner;
    private int index;

    public WebChromeClientImpl(WebViewContainer owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        owner.progressBar.setProgress(progress);
        if (owner.webViews[index].ready) {
            if (view.getVisibility() == View.GONE) {
                owner.progressBar.setVisibility(View.GONE);
            } else {
                if (progress == 100) {
                    owner.progressBar.setVisibility(View.GONE);
                } else {
                    owner.progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
