/*
 * Stand-in for Google Play's legacy market billing interface (MarketBillingService), not rebuilt.
 * The app's code also names it com.android.vending.a.a / a.b.a(IBinder); its callers point here.
 * One call: sendBillingRequest(Bundle) -> Bundle. The market stand-in lives in the app's own process,
 * so Stub.asInterface hands back the service object behind the binder itself.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {

	Bundle sendBillingRequest(Bundle request) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The service behind the binder, or null when it is none. */
		public static IMarketBillingService asInterface(IBinder binder) {
			// A remote binder gives null here, while a generated AIDL stub wraps it in a proxy.
			IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof IMarketBillingService ? (IMarketBillingService) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
