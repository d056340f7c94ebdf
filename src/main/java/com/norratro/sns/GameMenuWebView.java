/*
 * Specializes the jacket WebView for the social game menu. setup installs a menu-specific client
 * and JavaScript bridge. The back key either asks for confirmation in a dialog or reports the
 * previous history URL before navigating back. Bridge calls and navigation go out as messages to
 * the Handler passed to setup, which the base class also keeps as mHandler.
 */
package com.norratro.sns;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.widget.ProgressBar;

import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.config.RegionConfig;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.RequestQuery;

public class GameMenuWebView extends JacketView {
    /**
     * Both base URLs are read from the region configuration once, when the class is first loaded.
     */
    static final String baseUrl = RegionConfig.getInstance().getSocialGame(1);
    Handler callbackHandler;
    boolean localMenuOpen = false;
    boolean menuLoaded = false;
    private boolean passthroughKeys = false;
    static final String secureBaseUrl = RegionConfig.getInstance().getSocialGame(2);
    private String title;

    public GameMenuWebView(Context context) {
        super(context);
    }

    public final void loadErrorPage() {
        // Loads through loadUrlAddData, so it depends on the post data built during setup; the
        // %locale% placeholder is filled from the context.
        loadUrlAddData(RequestQuery.replaceLocale(getContext(), "file:///android_asset/ggee/jacket/%locale%/view/error_social.html"));
    }

    public final void setup(Handler handler, String str, String str2, String str3, ProgressBar progressBar, String str4) {
        super.set(handler, str, str2, str3, progressBar);
        this.callbackHandler = handler;
        this.title = str4;
        // Runs after super.set and replaces the client and bridge that JacketView.init installed,
        // registering GameMenuJI under the same vividruntime name.
        setWebViewClient(new GameMenuWebViewClient(this, getContext()));
        addJavascriptInterface(new GameMenuJI(this), "vividruntime");
    }

    public final void enablePassthrough(boolean z) {
        this.passthroughKeys = z;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean z = true;
        // In passthrough mode JacketView's handling applies instead, where back finishes the
        // Activity or steps back in history.
        if (this.passthroughKeys) {
            return super.dispatchKeyEvent(keyEvent);
        }
        Logger.logDebug("GameMenuWebView dispatchKeyEvent:" + keyEvent.getKeyCode() + " " + keyEvent);
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Only an initial, non-repeated down arms tracking, so neither an up whose down
                // went elsewhere nor long-press repeats trigger anything.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0) {
                    this.mBackKeyTracking = true;
                }
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && this.mBackKeyTracking) {
                    this.mBackKeyTracking = false;
                    // With no history, or once an error has been flagged, a non-cancelable confirm
                    // dialog is shown instead of navigating; only its positive button acts,
                    // through ErrorDialogListener.
                    if (!canGoBack() || this.mReceivedError) {
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            DialogUtils.disableMenuKey(builder);
                            String string = getContext().getString(StringIds.confirmPositive);
                            String string2 = getContext().getString(StringIds.confirmNegative);
                            ErrorDialogListener errorDialogListener = new ErrorDialogListener(this);
                            builder.setCancelable(false);
                            builder.setTitle(this.title);
                            builder.setMessage(getContext().getString(StringIds.confirmMessage));
                            builder.setPositiveButton(string, errorDialogListener);
                            builder.setNegativeButton(string2, null);
                            builder.show();
                        } catch (Exception e) {
                        }
                    } else {
                        WebBackForwardList copyBackForwardList = copyBackForwardList();
                        // canGoBack guarantees the current index is at least 1, so the entry at
                        // index minus one exists; its URL is sent before goBack changes the list.
                        String url = copyBackForwardList.getItemAtIndex(copyBackForwardList.getCurrentIndex() - 1).getUrl();
                        Logger.logDebug("dispatchKeyEvent() lastUrl:" + url);
                        this.callbackHandler.sendMessage(this.callbackHandler.obtainMessage(393219, url));
                        Logger.logDebug("dispatchKeyEvent() goBack()");
                        goBack();
                    }
                }
                // Every back event, down or up, is consumed, so the WebView's own back handling
                // never runs.
                return z;
            default:
                return super.dispatchKeyEvent(keyEvent);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        try {
            // Masking with 255 isolates the action, and 0 is a press; a press pulls focus here so
            // that later back keys reach dispatchKeyEvent.
            if ((motionEvent.getAction() & 255) == 0 && !isFocused()) {
                requestFocus();
            }
        } catch (Exception e) {
            String str = "onTouchEvent e:" + e.toString();
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    protected void openLocalMenu() {
        Logger.logDebug("openLocalMenu ******");
        // ticket_openLocalMenu calls this before it sends its message, so the flag is already set
        // when that message is queued.
        this.localMenuOpen = true;
    }

    /**
     * Adds footer and transparent-view calls to the base bridge. Each one only forwards its URL as
     * a message to callbackHandler, or null for the no-argument footerHighlight.
     */
    public static class GameMenuJI extends JacketView.JI {
        final GameMenuWebView webView;

        public GameMenuJI(GameMenuWebView gameMenuWebView) {
            super(gameMenuWebView);
            this.webView = gameMenuWebView;
        }

        @JavascriptInterface
        public void footerHighlight() {
            Logger.logDebug("GameMenuJI footerHighlight()");
            this.webView.callbackHandler.sendMessage(this.webView.callbackHandler.obtainMessage(393218, null));
        }

        @JavascriptInterface
        public void footerHighlight(String str) {
            Logger.logDebug("GameMenuJI footerHighlight() url:" + str);
            this.webView.callbackHandler.sendMessage(this.webView.callbackHandler.obtainMessage(393218, str));
        }

        @JavascriptInterface
        public void openTransparentView(String str) {
            Logger.logDebug("GameMenuJI openTransparentView() url:" + str);
            this.webView.callbackHandler.sendMessage(this.webView.callbackHandler.obtainMessage(458754, str));
        }
    }
}
