/*
 * Handles two events for the billing WebView: it resubmits forms without asking, and on a load
 * error it shows a localized error page or a plain-text notice. Which one it shows depends on
 * BillingActivity's resultReady flag, and the handler then sets that flag.
 */
package com.galsanix.vividruntime.launcher;

import android.os.Message;
import android.webkit.WebView;

import com.norratro.utils.SslErrorClient;
import com.norratro.utils.http.RequestQuery;

final class BillingWebViewClient extends SslErrorClient {

    final BillingActivity activity;

    public BillingWebViewClient(BillingActivity activity) {
        this.activity = activity;
    }

    public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
        String logs = "onFormResubmission view:" + view + " dontResend:" + dontResend + " resend:" + resend;
        // Sending the resend message reposts the form data instead of leaving the load waiting for
        // an answer.
        resend.sendToTarget();
    }

    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        String logs = "view:" + view + " errorCode:" + errorCode + " description:" + description + " failingUrl:" + failingUrl;
        // Only the first error before a result shows the error page; the flag set below sends
        // every later error to the plain-text branch.
        if (!activity.resultReady) {
            // 応答なし
            view.loadUrl(RequestQuery.replaceLocale(
                    view.getContext(),
                    "file:///android_asset/ggee/billing/%locale%/view/error.html" 
            ));
        } else {
            // 最終結果渡した後
            view.loadData("ERROR: Please back key", "text/plain", "utf8");
        }
        // エラーが起きた場合、完了フラグを立てる
        activity.resultReady = true;
    }
}
