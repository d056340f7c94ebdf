/*
 * Callback that stores each error code it receives in the web view's lastErrorCode field,
 * overwriting any earlier value.
 */
package com.norratro.ticket;

final class ProgressStateListener implements CallbackListener {
    final TicketLoaderWebView webView;

    ProgressStateListener(final TicketLoaderWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onErrorCode(final int arg) {
        webView.lastErrorCode = arg;
    }
}
