/*
 * Passes the billing WebView's load progress to BillingActivity's title-bar progress bar, and
 * hides that bar once loading reaches 100.
 */
package com.galsanix.vividruntime.launcher;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BillingChromeClient extends WebChromeClient {
    final BillingActivity activity;

    BillingChromeClient(BillingActivity activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(WebView view, int progress) {
        String logs = "progress:" + progress;
        if (progress == 100) {
            activity.setProgressBarVisibility(false);
        } else {
            // The activity's progress scale runs 0 to 10000, so multiplying by 100 maps the
            // WebView percentage onto it; for example, 45 becomes 4500.
            activity.setProgress(progress * 100);
        }
    }
}
