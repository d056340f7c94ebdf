package com.norratro.sns;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Test shadow: Robolectric's WebView does not record postUrl, so this one keeps the last POST. */
@Implements(WebView.class)
public class PostRecordingWebView extends ShadowWebView {
    public String postedUrl;
    public String postedData;

    @Implementation
    protected void postUrl(String url, byte[] data) {
        postedUrl = url;
        // Decoded with the default charset. Each call overwrites the last, so only the latest POST
        // is kept.
        postedData = new String(data);
    }
}
