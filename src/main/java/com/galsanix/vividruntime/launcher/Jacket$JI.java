package com.galsanix.vividruntime.launcher;

import com.norratro.utils.http.AnalyticsTracker;
import com.norratro.utils.noProguardInterface;

/**
 * WebViewのJavaScriptから呼ばれるインターフェース
 */
public class Jacket$JI implements noProguardInterface {
    /**
     * Owning layout; calls from page script go through it.
     */
    final Jacket owner;

    public Jacket$JI( Jacket jacket ) {
        this.owner = jacket;
    }

    /**
     * Called by page script through the "vividruntime" bridge; it records a page view, then opens
     * the social screen for the owner's app.
     */
    public void jacket_goSocial() {
        AnalyticsTracker.trackPage( "gosocial" );
        owner.openJacket( owner.appId );
    }
}
