/*
 * When run, loads a URL into one WebView, chosen from the static WebViewContainer.webViews array
 * by the stored index. All three values are fixed at construction.
 */
package com.galsanix.vividruntime.launcher;

/**
 * WebViewにURLを読み込ませるためのRunnable
 *
 */
final class LoadUrlTask implements Runnable {

    /**
     * このRunnableを生成したWebViewContainer
     */
    final WebViewContainer owner;

    /**
     * 読み込ませたいURL
     */
    final String url;

    /**
     * 読み込ませたいWebViewのインデックス
     */
    final int index;


    LoadUrlTask(final WebViewContainer owner, final String url, int index) {
        this.owner = owner;
        this.url = url;
        this.index = index;
    }

    @Override
    public final void run() {
        String message = "loadUrl load:" + url;
        // The index must be a valid position in the static array and that entry must not be null,
        // or run throws.
        WebViewContainer.webViews[index].getWebView().loadUrl(url);
    }
}
