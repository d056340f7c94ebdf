/*
 * Drives InAppBillingActivity through a checkout with MarketStub and StoreStub, and checks the
 * result code and error code that each way of ending leaves. setUp creates InAppBillingService
 * under Robolectric and registers its binder, so the screen's bind request reaches that instance.
 * runStartedServices then delivers the service starts queued during the flow. ErrorCodes is
 * static, so it is cleared before each test and read after the screen finishes.
 */
package com.norratro.purchase;

import static com.norratro.purchase.PurchaseJobsTest.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.norratro.api.ErrorCode;
import com.norratro.purchase.google.VerifyResult;

import com.norratro.purchase.google.InAppBillingService;
import com.norratro.utils.http.RequestQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.MarketStub;
import stubs.StoreStub;

/** Market billing: InAppBillingActivity, its service and receiver, against the stand-in market and store. */
@RunWith(RobolectricTestRunner.class)
public class MarketBillingTest {
    Application app;
    ServiceController<InAppBillingService> service;
    /**
     * Rises with each delivered start, so every startCommand gets a new start id.
     */
    int startId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RequestQuery.initQuery(app);
        StoreStub.start();
        StoreStub.reset();
        MarketStub.install(app);
        Intent bind = new Intent(app, InAppBillingService.class);
        service = Robolectric.buildService(InAppBillingService.class, bind).create();
        // Without this registration, Robolectric would not hand the created service's binder to a
        // bind request for this intent, and the screen could not reach the service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, InAppBillingService.class), service.get().onBind(bind));
        // The error code is static, so a value left by an earlier test would otherwise be read by
        // the assertions.
        ErrorCodes.resetErrorCode();
    }

    /** Delivers the service starts the receiver asked for, as Android does. */
    void runStartedServices() {
        // Idling first lets work queued on the main looper run, so any service start it requests
        // is queued before the loop reads the queue.
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            // Only starts aimed at InAppBillingService are delivered; other queued starts are read
            // and dropped.
            if (i.getComponent() != null && InAppBillingService.class.getName().equals(i.getComponent().getClassName())) {
                service.withIntent(i).startCommand(0, ++startId);
            }
            // Idling after each start lets the service's replies run, and any further starts they
            // queue are picked up by the loop.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    InAppBillingActivity openCheckout() throws Exception {
        // The static token set here is what the checkout payload starts with, so it must be set
        // before the screen is built.
        PurchaseActivityBase.setBaseValue("token-1");
        Intent in = new Intent(app, InAppBillingActivity.class).putExtra("coinId", 1).putExtra("itemCode", "sword")
                .putExtra("settlementType", "8");
        InAppBillingActivity billing = PurchaseJobsTest.open(InAppBillingActivity.class, in, ChargeCoinActivity.class);
        waitUntil(() -> MarketStub.checkout() != null);
        assertEquals("gcoin_1", MarketStub.checkout()[0]);
        // The payload is token, item code and settlement type joined by commas, then a payment id
        // made of PAY and digits, e.g. "token-1,sword,8,PAY123".
        assertTrue(MarketStub.checkout()[1].matches("token-1,sword,8,PAY\\d+"));
        return billing;
    }

    @Test
    public void leavingTheMarketUnpaidEndsAsCancel() throws Exception {
        InAppBillingActivity billing = openCheckout();
        // Finishing the checkout without setPaid leaves nothing bought: the screen finishes with
        // result 0 and error -1.
        MarketStub.finishCheckout();
        runStartedServices();
        assertTrue(billing.isFinishing());
        assertEquals(0, shadowOf(billing).getResultCode());
        assertEquals(-1, ErrorCodes.getErrorCode());
    }

    @Test
    public void aMarketPurchaseIsRefusedByTheSignatureCheck() throws Exception {
        InAppBillingActivity billing = openCheckout();
        // Even when paid, the purchase ends with result 107, the same result as the JSON parse
        // verify error below but with a different error code.
        MarketStub.setPaid(true);
        MarketStub.finishCheckout();
        runStartedServices();
        assertTrue(billing.isFinishing());
        assertEquals(107, shadowOf(billing).getResultCode());
        assertEquals(0x7fc0000b, ErrorCodes.getErrorCode());
    }

    static void assertFinished(Activity screen, int resultCode, int errorCode) {
        assertEquals(resultCode, shadowOf(screen).getResultCode());
        // Comparing hex strings makes a failed check print both codes in the hex form they are
        // written in.
        assertEquals(Integer.toHexString(errorCode), Integer.toHexString(ErrorCodes.getErrorCode()));
    }

    @Test
    public void marketAndStoreAnswersAndTheTimeoutMapToResultCodes() throws Exception {
        InAppBillingActivity billing = openCheckout();
        // The handler is called directly, with no looper involved, and every message finishes the
        // same activity again, so each check reads what the latest message set.
        InAppBillingResponseHandler handler = new InAppBillingResponseHandler(billing);
        Message unsupported = Message.obtain(null, 8193);
        unsupported.getData().putInt("RESPONSE_CODE", 3);
        handler.handleMessage(unsupported);
        assertFinished(billing, 102, 0x7fc00003);
        handler.handleMessage(Message.obtain(null, 8200, 4, 0));
        assertFinished(billing, 103, 0x7fc00004);
        handler.handleMessage(Message.obtain(null, 8200, 9, 0));
        assertFinished(billing, 104, 0x7fc00005); // unknown codes count as RESULT_ERROR
        handler.handleMessage(Message.obtain(null, 8208, VerifyResult.JSON_PARSE_ERROR.ordinal(), 0));
        assertFinished(billing, 107, 0x7fc0000c);
        // arg1 is the ErrorCode ordinal and arg2 the HTTP status; the expected error code ends in
        // 0x1f7, which is 503.
        handler.handleMessage(Message.obtain(null, 16385, ErrorCode.HTTP_SERVER_ERROR.ordinal(), 503));
        assertFinished(billing, 108, 0x7fc101f7);
        Message storeError = Message.obtain(null, 16385, ErrorCode.JSON_RESULT_ERROR.ordinal(), 0);
        // For a JSON result error the store's code travels in the bundle; the expected error code
        // ends in 0x42, which is 66, as in "P66".
        storeError.getData().putString("ggeeWebApiJsonError", "P66");
        handler.handleMessage(storeError);
        assertFinished(billing, 109, 0x7fd20042);
        // Running ActivityFinishTask directly, as the timeout would, ends the screen with result
        // 112.
        new ActivityFinishTask(billing).run();
        assertFinished(billing, 112, 0x7fc0000f);
    }
}
