/*
 * Builds a REQUEST_PURCHASE call to the market billing service for one item, sends it, registers
 * itself under the request id the service returns, and hands the raw response back inside a
 * Message with what code 8194.
 */
package com.norratro.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.norratro.utils.android.Logger;

public final class PurchaseRequest extends BillingRequest {
    private String developerPayload;
    private final String itemId;

    public PurchaseRequest(Context context, String str, String str2) {
        super(context, -1);
        this.itemId = str;
        this.developerPayload = str2;
    }

    @Override
    protected final Message execute(IMarketBillingService service) throws RemoteException {
        Logger.logDebug("run()");
        Bundle buildBundle = buildBundle("REQUEST_PURCHASE");
        buildBundle.putString("ITEM_ID", this.itemId);
        // A null or empty payload leaves the DEVELOPER_PAYLOAD key out of the bundle entirely.
        if (this.developerPayload != null && this.developerPayload.length() != 0) {
            buildBundle.putString("DEVELOPER_PAYLOAD", this.developerPayload);
        }
        Bundle response = service.sendBillingRequest(buildBundle);
        // Registration has to follow the call, because the id is read from the response.
        RequestRegistry.addRequest(getRequestId(response), this);
        Message obtain = Message.obtain(null, 8194);
        obtain.setData(response);
        return obtain;
    }
}
