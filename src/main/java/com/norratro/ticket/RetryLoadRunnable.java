/*
 * Runnable posted to the web view's handler for load type 1; running it shows the web view's menu.
 */
package com.norratro.ticket;

final class RetryLoadRunnable implements Runnable {
    final TicketLoadListener listener;

    RetryLoadRunnable(final TicketLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.webView.showMenu();
    }
}
