/*
 * WebView client for the loader. On the first load error it shows a local error page, then plain
 * text on later errors. When a page starts, it copies a session key into encrypted preferences. It
 * also clears history after local pages, resends forms without asking, and hands links with any
 * other scheme to other apps. TicketLoaderWebView reads its error flag to decide whether Back
 * navigates or finishes.
 */
package com.norratro.ticket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.norratro.config.ServiceProvider;
import com.norratro.ticket.util.TicketShortcutUtil;
import com.norratro.utils.SslErrorClient;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;
import com.norratro.utils.http.SessionCookie;

public final class TicketWebViewClient extends SslErrorClient {
    /**
     * Never reset, so once any load fails, every later error shows the plain-text message.
     */
    private boolean errorOccurred = false;

    public final boolean hasError() {
        return errorOccurred;
    }

    @Override
    public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        // The local error page could itself fail to load; the second branch then shows plain text
        // instead of loading it again.
        if (!errorOccurred) {
            String url = TicketShortcutUtil.getShareData(view.getContext(),
                    "file:///android_asset/ggee/webview/%locale%/view/error.html");
            view.loadUrl(url);
        } else {
            view.loadData("ERROR: Please back key", "text/plain", "utf8");
        }
        errorOccurred = true;
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {

        Logger.logDebug("onPageStarted url:" + url);
        String mCookei = CookieManager.getInstance().getCookie(url);
        // Only when the URL already has a cookie is the key copied, from the server address's
        // cookies for this URL.
        if (mCookei != null) {
            String ret = SessionCookie.copyKey(ServiceProvider.getInstance().getServerAddress(), url);
            CookieSyncManager.getInstance().sync();

            Logger.logDebug("onPageStarted mCookei:(hidden)");
            Logger.logDebug("ret:(hidden)");
            try {
                // A non-empty result is saved as "local_lsik"; a null result or failed save is
                // caught and logged.
                if (ret.length() != 0) {
                    PrefsStore.putEncrypted(view.getContext(), "local_lsik", ret, "nvme0oda4tyu3gjs");
                }
            } catch (Exception e) {
                Logger.logDebug("setShareData error");
            }
        }
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        Logger.logDebug("onPageFinished url:" + url);
        // Clearing history after a local page leaves canGoBack false, so the web view's Back
        // finishes the activity there.
        if (url.startsWith("file")) {
            view.clearHistory();
        }
    }

    @Override
    public final void onFormResubmission(final WebView view, final Message dontResend, final Message resend) {
        // Always resends, so a reload of a posted page repeats the POST without asking.
        resend.sendToTarget();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        boolean result;
        // http, https, and file URLs go to the default handling. Any other scheme, such as "tel:",
        // is sent as an ACTION_VIEW intent and returns true so the WebView never loads it; a
        // failure to start is ignored.
        if (url.startsWith("http") || url.startsWith("file")) {
            result = super.shouldOverrideUrlLoading(view, url);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch (Exception e) {
            }
            result = true;
        }
        return result;
    }
}
