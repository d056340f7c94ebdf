/*
 * WebView client for one of WebViewContainer's two views, selected by index, that ties the shared
 * progress bar to page loads. Loading one of the container's blank pages moves forward in history
 * or hides the view. A load error stores the error code in the entry's progress field and loads
 * the entry's title string as HTML against its url. Links whose scheme is not http, https or file
 * go to another app through an ACTION_VIEW intent.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.norratro.utils.SslErrorClient;

final class WebViewClientImpl extends SslErrorClient {
    final WebViewContainer owner;
    private int index;

    public WebViewClientImpl(WebViewContainer owner, int index) {
        this.owner = owner;

        // An index outside 0..1 falls back to 0; for example 5 becomes 0. This keeps the webViews
        // lookups below within the first two entries.
        if (!(2 > index && index >= 0)) {
            index = 0;
        }
        this.index = index;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        String onPageFinished = "onPageFinished:" + url;
        owner.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        String onPageStarted = "onPageStarted:" + url;
        // On a blank page the client moves forward if history allows, otherwise hides the view,
        // and leaves the progress bar untouched.
        if (url.equals(owner.blankPages[0]) || url.equals(owner.blankPages[1])) {
            if (view.canGoForward()) {
                view.goForward();
            } else {
                view.setVisibility(View.GONE);
            }
            return ;
        }
        owner.progressBar.setProgress(0);
        // The bar is reset for every load but shown only once the entry is ready.
        if (owner.webViews[index].ready) {
            owner.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        String onReceivedError = "onReceivedError:" + errorCode + "  " + description + "  " + failingUrl;
        String errbase = "errbase:" + owner.webViews[index].url;
        owner.webViews[index].progress = errorCode;
        // With an empty title, the WebView's own error page stays on screen.
        if (!owner.webViews[index].title.equals("")) {
            view.loadDataWithBaseURL(owner.webViews[index].url, owner.webViews[index].title, "text/html", "utf-8", null);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        String shouldOverrideUrlLoading = "shouldOverrideUrlLoading:" + url;
        // Other schemes, such as mailto or tel, open in another app. Returning true stops the
        // WebView from loading them, and a failure to start the activity is swallowed.
        if (!(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://"))) {
            try {
                Uri uri = Uri.parse(url);
                owner.context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
            }
            return true;
        }

        // http, https and file URLs are left to the base class to decide.
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
