package com.norratro.ticket;

/**
 * Runs loadTicketUrl on whatever thread this runnable is posted to.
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
        webView.loadTicketUrl(url);
    }
}
