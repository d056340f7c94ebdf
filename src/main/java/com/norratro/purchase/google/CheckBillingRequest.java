package com.norratro.purchase.google;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.norratro.utils.android.Logger;

/**
 * Request for Billing service sending.
 * <P>
 * Check whether the billing service is supported on the current device.
 * </P>
 * 
 */
public final class CheckBillingRequest extends BillingRequest {

	/**
	 * This constructor.
	 * 
	 * @param context
	 *            Context
	 */
	public CheckBillingRequest(Context context) {
		// Start ID -1 never raises lastStartId when this request is replayed from the pending
		// queue, so on its own it never leads to stopSelf there.
		super(context, -1);
	}

	/**
	 * Execute Google Play MarketBillingService.
	 * 
	 * @param service
	 *            MarketBillingService
	 * 
	 * @return Response
	 */
	@Override
	protected final Message execute(com.android.vending.billing.IMarketBillingService service) throws RemoteException {
		Logger.logDebug("run()");
		Bundle request = buildBundle("CHECK_BILLING_SUPPORTED");
		Bundle response = service.sendBillingRequest(request);
		// The whole response bundle goes to clients unchanged; the result code is not read here.
		Message msg = Message.obtain(null, 8193);
		msg.setData(response);
		return msg;
	}

}
