/*
 * Runnable that shows the container and one of its two static web views by index, focuses that
 * view, marks it ready and not loaded, and hides the other. The view to hide is slot 1 for index 0
 * and slot 0 for any other index, so only indices 0 and 1 toggle the pair.
 */
package com.galsanix.vividruntime.launcher;

import android.view.View;

// WebViewContainerの独自クラス
final class ViewShowTask implements Runnable {
    final WebViewContainer view;
    final int index;
    ViewShowTask(WebViewContainer view, int index) {
        this.view = view;
        this.index = index;
    }

    public final void run() {
        view.setVisibility(View.VISIBLE);
        WebViewContainer.webViews[index].getWebView().setVisibility(View.VISIBLE);
        WebViewContainer.webViews[index].getWebView().requestFocus(android.view.View.FOCUS_DOWN);
        WebViewContainer.webViews[index].ready = true;
        WebViewContainer.webViews[index].loaded = false;
        if (index == 0) {
            WebViewContainer.webViews[1].getWebView().setVisibility(View.GONE);
        } else {
            WebViewContainer.webViews[0].getWebView().setVisibility(View.GONE);
        }
    }
}
