/*
 * Runs LicenseManager.checkLicense against a licensing service bound through Robolectric and
 * records the message codes the manager posts to a main-looper Handler. market installs a Binder
 * that reads the request's nonce, package and listener in that order. It answers the listener with
 * a response code and signed data, in which the nonce is either echoed or replaced by 1. Every
 * case here expects 41, the second code given to the constructor.
 */
package com.galsanix.vividruntime.license;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The licence check GameDataRPK's install starts: the market's licensing service decides. */
@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each delivered message's what is appended in order, giving one entry per check.
     */
    final List<Integer> answers = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            answers.add(m.what);
        }
    };

    /**
     * A fresh manager is built for each check, and the main looper is idled so the posted answer
     * reaches the handler before the assertions.
     */
    void check() {
        new LicenseManager(app, handler, 50, 41).checkLicense();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A licensing service that answers with the given code, echoing the request or not. */
    void market(final int code, final boolean echo) {
        IBinder service = new Binder() {
            @Override
            protected boolean onTransact(int what, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.android.vending.licensing.ILicensingService");
                long nonce = data.readLong();
                String pkg = data.readString();
                IBinder listener = data.readStrongBinder();
                Parcel answer = Parcel.obtain();
                answer.writeInterfaceToken("com.android.vending.licensing.ILicenseResultListener");
                answer.writeInt(code);
                // The signed data is pipe-separated: response code, then the nonce (or 1 when echo
                // is false), then package, then fixed fields.
                answer.writeString(code + "|" + (echo ? nonce : 1) + "|" + pkg + "|1|u|0");
                // The signature is a fixed string, which the signature test below expects to be
                // rejected.
                answer.writeString("sig");
                try {
                    // The answer goes to the listener as a one-way call with the first transaction
                    // code; a failed send fails the test.
                    listener.transact(FIRST_CALL_TRANSACTION, answer, null, FLAG_ONEWAY);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                return true;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "LicensingService"), service);
    }

    @Test
    public void withoutTheMarketsServiceTheAnswerIsARefusal() {
        check();
        // The first check runs with no service registered at all; the second runs with the action
        // declared unbindable, so both cases are covered.
        shadowOf(app).declareActionUnbindable("com.android.vending.licensing.ILicensingService");
        check();
        assertEquals(List.of(41, 41), answers);
    }

    @Test
    public void notLicensedOrAnAnswerToAnotherRequestIsRefused() {
        market(1, true);
        check();
        // Code 0 with 1 in place of the nonce models an answer that belongs to another request.
        market(0, false);
        check();
        assertEquals(List.of(41, 41), answers);
    }

    @Test
    public void aLicensedAnswerWhoseSignatureFailsIsRefused() {
        market(0, true);
        check();
        assertEquals(List.of(41), answers);
    }
}
