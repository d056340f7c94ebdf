/*
 * Opens WebPurchaseActivity, SocialWebPurchaseActivity and TermsActivity under Robolectric and
 * calls the objects each registers under the JavaScript interface name "vividruntime" directly, as
 * the page scripts would. The checks are on the result code and result intent each screen finishes
 * with. setUp sets the service, app id, static access token and error code because all four
 * persist between tests, and StoreStub holds the coin balance the web payment result depends on.
 */
package com.norratro.purchase;

import static com.norratro.purchase.PurchaseJobsTest.open;
import static com.norratro.purchase.PurchaseJobsTest.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.IdRes;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.http.RequestQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StoreStub;

/** Web payment and social coin purchase: their pages' bridge calls, as the pages would make them. */
@RunWith(RobolectricTestRunner.class)
public class WebPaymentTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RequestQuery.initQuery(app);
        StoreStub.start();
        StoreStub.reset();
        ServiceProvider.getInstance().setService(2);
        ServiceProvider.getInstance().setAppId("893");
        PurchaseActivityBase.setBaseValue("token-1");
        ErrorCodes.resetErrorCode();
    }

    /**
     * Builds a new screen into screen[0] on each call and returns its bridge object, so one test
     * can run several payments one after another.
     */
    WebPurchaseActivity.JsObj webPayment(WebPurchaseActivity[] screen) {
        Intent in = new Intent(app, WebPurchaseActivity.class).putExtra("coinId", 1).putExtra("settlementType", "1")
                .putExtra("itemCode", "sword");
        screen[0] = open(WebPurchaseActivity.class, in, ChargeCoinActivity.class);
        return (WebPurchaseActivity.JsObj) shadowOf(screen[0].webView).getJavascriptInterface("vividruntime");
    }

    @Test
    public void webPaymentResultBuysTheItemOnlyWithPaidCoins() throws Exception {
        WebPurchaseActivity[] web = new WebPurchaseActivity[1];
        // Result "1" completes asynchronously, hence the wait; with no coins in the store the
        // screen fails with result 204.
        webPayment(web).result("1");
        waitUntil(() -> web[0].isFinishing());
        assertEquals(204, shadowOf(web[0]).getResultCode());
        assertEquals(0x7fc20041, ErrorCodes.getErrorCode()); // P65: too few coins

        // With 100 coins the 100-coin sword is bought, and the screen returns -1 with balance "0",
        // that is 100 - 100.
        StoreStub.setCoins(100);
        webPayment(web).result("1");
        waitUntil(() -> web[0].isFinishing());
        assertEquals(-1, shadowOf(web[0]).getResultCode());
        assertEquals("0", shadowOf(web[0]).getResultIntent().getStringExtra("coinBalance"));

        // Results "2" and "9" finish the screen at once, without a wait, with 0 and 201.
        webPayment(web).result("2");
        assertEquals(0, shadowOf(web[0]).getResultCode());
        webPayment(web).result("9");
        assertEquals(201, shadowOf(web[0]).getResultCode());
    }

    @Test
    public void socialPurchaseStartsMarketBillingAndClosesWithTheReturnUrl() throws Exception {
        // The social screen is opened with a session cookie already set for the server address.
        CookieManager.getInstance().setCookie(ServiceProvider.getInstance().getServerAddress(),
                "ryoma_app_store_session_key=s1");
        Intent in = new Intent(app, SocialWebPurchaseActivity.class).putExtra("paymentId", "PAY7").putExtra("appId", "893");
        SocialWebPurchaseActivity social = open(SocialWebPurchaseActivity.class, in, ChargeCoinActivity.class);
        // The page WebView is found by position, as the first child of the content view's first
        // child.
        ViewGroup root = (ViewGroup) ((ViewGroup) social.findViewById(android.R.id.content)).getChildAt(0);
        WebView page = (WebView) root.getChildAt(0);
        SocialPurchaseWebView.SocialPurchaseJI js =
                (SocialPurchaseWebView.SocialPurchaseJI) shadowOf(page).getJavascriptInterface("vividruntime");
        // purchaseStart posts its work to the main looper, so the looper is idled first; the
        // billing intent then carries the screen's payment id, the coin id given here and
        // settlement type "8".
        js.purchaseStart(2);
        shadowOf(Looper.getMainLooper()).idle();
        Intent billing = shadowOf(social).getNextStartedActivity();
        assertEquals(SocialInAppBillingActivity.class.getName(), billing.getComponent().getClassName());
        assertEquals("PAY7", billing.getStringExtra("paymentId"));
        assertEquals(2, billing.getIntExtra("coinId", -1));
        assertEquals("8", billing.getStringExtra("settlementType"));

        // Closing with a URL also goes through the looper, and the screen finishes with -1 and
        // that URL under returnUrl.
        js.closePurchaseView("https://g-store.platform.example/done");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(social.isFinishing());
        assertEquals(-1, shadowOf(social).getResultCode());
        assertEquals("https://g-store.platform.example/done", shadowOf(social).getResultIntent().getStringExtra("returnUrl"));
    }

    @Test
    public void termsPageClosesThroughItsBridge() {
        TermsActivity terms = open(TermsActivity.class, new Intent(app, TermsActivity.class), ChargeCoinActivity.class);
        WebView page = terms.findViewById(IdRes.termsWebView);
        // The terms page is loaded from a redirect path that has a serviceId query.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("view/coin/redirectToTos.html?serviceId="));
        ((TermsActivity.JsObj) shadowOf(page).getJavascriptInterface("vividruntime")).close();
        // The bridge's close takes effect without idling the looper.
        assertTrue(terms.isFinishing());
    }
}
