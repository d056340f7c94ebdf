/*
 * Checks this package's licence by binding the store's licensing service and making a one-way call
 * that carries a random nonce, the package name and a listener binder. The verdict then arrives on
 * that listener. Every outcome goes through answer: a failed bind, a failed call, a disconnect or
 * the listener's callback. answer sends at most one handler message and unbinds.
 */
package com.galsanix.vividruntime.license;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;

import com.norratro.purchase.google.SignatureVerifier;

import java.security.SecureRandom;

/**
 * Asks the market's licensing service whether this package is licensed and reports through the
 * handler: the ok message for a licensed answer that names this request and whose signature
 * verifies against the app's key, the error message for any other answer, or when the service
 * can't be bound or called.
 */
public final class LicenseManager {
    private static final String SERVICE = "com.android.vending.licensing.ILicensingService";
    private static final String LISTENER = "com.android.vending.licensing.ILicenseResultListener";
    private static final int LICENSED = 0;
    private static final int LICENSED_OLD_KEY = 2;

    private final Context context;
    private final Handler handler;
    private final int okWhat;
    private final int errorWhat;
    /**
     * The service echoes the nonce in the signed data; matching it ties the reply to this request
     * and no other.
     */
    private final long nonce = new SecureRandom().nextLong();
    private boolean answered;

    public LicenseManager(Context context, Handler handler, int okWhat, int errorWhat) {
        this.context = context;
        this.handler = handler;
        this.okWhat = okWhat;
        this.errorWhat = errorWhat;
    }

    public void checkLicense() {
        Intent intent = new Intent(SERVICE).setPackage("com.android.vending");
        boolean bound;
        try {
            // bindService may throw as well as return false; either way no callback will come, so
            // the error is reported at once.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            bound = false;
        }
        if (!bound) {
            answer(false);
        }
    }

    private synchronized void answer(boolean licensed) {
        // The synchronized flag lets only the first outcome through, whether from the binder
        // thread or the main thread; for example, a disconnect after a verdict is dropped.
        if (answered) {
            return;
        }
        answered = true;
        try {
            context.unbindService(connection);
        } catch (Exception e) {
        }
        handler.sendMessage(handler.obtainMessage(licensed ? okWhat : errorWhat, null));
    }

    private final ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken(SERVICE);
                data.writeLong(nonce);
                data.writeString(context.getPackageName());
                data.writeStrongBinder(listener);
                // Because the call is one-way with a null reply, the result comes later through
                // the listener binder, not from this call.
                service.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
            } catch (Exception e) {
                answer(false);
            } finally {
                data.recycle();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            answer(false);
        }
    };

    /** Receives verifyLicense(responseCode, signedData, signature) from the service. */
    private final Binder listener = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Only the first transaction code carries verifyLicense; returning false leaves any
            // other code unhandled.
            if (code != FIRST_CALL_TRANSACTION) {
                return false;
            }
            data.enforceInterface(LISTENER);
            int responseCode = data.readInt();
            String signedData = data.readString();
            String signature = data.readString();
            // signedData is "responseCode|nonce|packageName|versionCode|userId|timestamp"
            String[] fields = signedData == null ? new String[0] : signedData.split("\\|");
            // Example: response 0 or 2, with signed data whose second field is this nonce and
            // whose third is this package, and a signature that verifies, gives ok. Response 1,
            // fewer than three fields, another nonce or package, or a failed signature gives the
            // error message.
            answer((responseCode == LICENSED || responseCode == LICENSED_OLD_KEY) && fields.length > 2
                    && fields[1].equals(String.valueOf(nonce)) && fields[2].equals(context.getPackageName())
                    && SignatureVerifier.verifySignature(signedData, signature));
            return true;
        }
    };
}
