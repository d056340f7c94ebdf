/*
 * Timer task that, when it fires, resolves the billing object's focus latch with false if a latch
 * is set, so the waiting caller is released.
 */
package com.galsanix.vividruntime.launcher.extension;

import java.util.TimerTask;

final class BillingTimeoutTask extends TimerTask {
    final MyBilling billing;

    BillingTimeoutTask(MyBilling billing) {
        this.billing = billing;
    }

    public final void run() {
        if (billing.mFocusLatch != null) {
            billing.mFocusLatch.setResult(false);
        }
    }
}
