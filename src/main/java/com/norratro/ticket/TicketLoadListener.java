/*
 * Maps a numeric load result to the ticket web view's next step. Type 0 launches the game, and
 * type 1 posts a menu display to the handler. Types 2 and 3 either post an update-error dialog in
 * update mode or load a local error or download-cancel page. Other values do nothing, and any
 * exception is logged with its type instead of being thrown.
 */
package com.norratro.ticket;

import com.norratro.utils.android.Logger;

final class TicketLoadListener implements LoadTypeListener {
    final TicketLoaderWebView webView;

    TicketLoadListener(final TicketLoaderWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onLoadType(final int loadType) {
        try {
            Logger.logDebug("GameDataListener.OnloadUrlListener type:"+loadType);
            switch (loadType) {
                case 0:
                    webView.launcher.launchGame();
                break;

                case 1:
                    // Posting to the handler runs the menu display on the handler's thread rather
                    // than on the caller's.
                    webView.handler.post( new RetryLoadRunnable(this));
                break;

                case 2:
                case 3:
                    if(webView.menuCallback.isUpdateMode()) {
                        webView.handler.post( new UpdateErrorRunnable(this));
                    }
                    else {
                        if(loadType == 2) {
                            webView.loadLocalPage("file:///android_asset/ggee/webview/%locale%/view/error.html");
                        }
                        else if(loadType == 3) {
                            webView.loadLocalPage("file:///android_asset/ggee/webview/%locale%/view/download_cancel.html");
                        }
                    }
                break;

                default:
                break;
            }
        }
        catch (final Exception e) {
            Logger.logError("load error type:"+loadType+" e:"+e.toString());
        }
    }
}
