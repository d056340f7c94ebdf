/*
 * Handler that acts only on message code 0, where it calls the billing object's startWebView;
 * every other code is ignored. The no-argument super constructor binds it to the constructing
 * thread's looper.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.os.Handler;
import android.os.Message;

/**
 * billing handler.
 */
final class BillingHandler extends Handler {

	final MyBilling	billing;
    BillingHandler(MyBilling billing) {
        super();
        this.billing = billing;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
        	billing.startWebView();
        	break;
        default:
            break;
        }
    }
}
