/*
 * Routes incoming Messages to the billing service by their what code. The codes cover a
 * billing-support check, a purchase request built from the message's bundle, and adding or
 * removing the sender's replyTo Messenger in the service's clients. Unknown codes are ignored.
 */
package com.norratro.purchase.google;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norratro.utils.android.Logger;

final class ServiceMessageHandler extends Handler {
    final InAppBillingService service;

    ServiceMessageHandler(InAppBillingService inAppBillingService) {
        this.service = inAppBillingService;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 8193:
                Logger.logDebug("MSG_CHECK_BILLING_SUPPOTED");
                this.service.checkBillingSupported(-1);
                return;
            case 8194:
                Logger.logDebug("MSG_REQUEST_PURCHASE");
                // getData never returns null, so a missing key simply comes back as a null string
                // and is passed on as one.
                Bundle data = message.getData();
                String string = data.getString("itemId");
                String string2 = data.getString("developerPayload");
                // The paymentId value, not developerPayload, goes into the service's static
                // developerPayload field, overwriting whatever an earlier request stored there.
                InAppBillingService.developerPayload = data.getString("paymentId");
                Logger.logDebug("itemId: " + string);
                Logger.logDebug("developerPayload: " + string2);
                Logger.logDebug("paymentId: " + InAppBillingService.developerPayload);
                this.service.requestPurchase(-1, string, string2);
                return;
            case 4097:
                Logger.logDebug("MSG_REGISTER_CLIENT");
                this.service.clients.add(message.replyTo);
                return;
            case 33282:
                Logger.logDebug("MSG_UNREGISTER_CLIENT");
                this.service.clients.remove(message.replyTo);
                return;
            default:
                return;
        }
    }
}
