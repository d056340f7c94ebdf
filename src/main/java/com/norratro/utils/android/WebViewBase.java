/*
 * A WebView subclass that adds nothing beyond its one Context constructor.
 */
package com.norratro.utils.android;

import android.content.Context;
import android.webkit.WebView;

/**
 * The app's WebView.
 */
public class WebViewBase extends WebView {
    public WebViewBase(Context context) {
        super(context);
    }
}
