package com.norratro.ticket;

/**
 * Posts the URL with the login data on whatever thread this runnable is posted to.
 */
final class LoadUrlRunnable implements Runnable {
    final TicketLoaderWebView webView;
    final String url;

    LoadUrlRunnable(final TicketLoaderWebView webView, final String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public final void run() {
        webView.postUrlWithData(url);
    }
}
