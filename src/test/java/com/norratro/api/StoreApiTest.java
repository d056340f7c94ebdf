/*
 * Calls StoreApi's store methods against StoreStub, a server started and reset in setUp. Its state
 * (coin balance, paid settlements, issued and completed payments) carries across calls within one
 * test. Each method returns a JsonResponse or XmlResponse whose result code tells success. Its
 * parsed body is cast to the response type for that call, and StubServer.lastRequest shows what
 * was actually sent. The tests follow a purchase from item list and info through coin check,
 * payment id, completion and history. They also cover the settlement-type calls and the failures
 * caught before anything is sent.
 */
package com.norratro.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.CookieManager;

import com.norratro.item.ItemDetail;
import com.norratro.item.ItemSummary;
import com.norratro.utils.http.RequestQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubs.StoreStub;
import stubs.StubServer;

/** Each store call through the stand-in store, called as the purchase screens call it. */
@RunWith(RobolectricTestRunner.class)
public class StoreApiTest {
    private static final String TOKEN = "token-1";
    private Context c;

    @Before
    public void setUp() {
        c = RuntimeEnvironment.getApplication();
        RequestQuery.initQuery(c);
        StoreStub.start();
        StoreStub.reset();
    }

    @Test
    public void itemListSendsTokenAndSessionCookie() throws Exception {
        // The session cookie set for the store host must come back on the request as
        // ryoma_app_store_session_key.
        CookieManager.getInstance().setCookie("https://g-store.platform.example/", "ryoma_app_store_session_key=s1");
        StoreStub.setCoins(40);
        JsonResponse r = StoreApi.runItemGetList2(c, TOKEN);
        assertEquals(ErrorCode.RESULT_OK, r.getResultCode());
        ItemListResponse list = (ItemListResponse) r.getJson();
        // Coin balance and prices arrive as strings; the second list entry is potion at 30.
        assertEquals("40", list.getCoinBalance());
        ItemSummary potion = (ItemSummary) list.getItems().get(1);
        assertEquals("potion", potion.getCode());
        assertEquals("30", potion.getPrice());
        StubServer.Request sent = StubServer.lastRequest("/game/1.0.0/api/item.getList");
        assertEquals("POST", sent.method);
        assertEquals(TOKEN, sent.param("accessToken"));
        assertEquals("s1", sent.cookie("ryoma_app_store_session_key"));
        // he is checked only for presence; its value is not asserted.
        assertNotNull(sent.param("he"));
    }

    @Test
    public void itemInfoAndUnknownItem() throws Exception {
        JsonResponse r = StoreApi.runItemGetInfo2(c, TOKEN, "potion");
        assertEquals(ErrorCode.RESULT_OK, r.getResultCode());
        ItemDetail item = ((ItemDetailResponse) r.getJson()).getItem();
        assertEquals("Potion", item.getName());
        assertEquals("GGEE_QUANTITATIVE_RESTRICTIONS=3", item.getOptions());

        // An unknown item code gives JSON_RESULT_ERROR with message P63 and a parsed body with no
        // item.
        r = StoreApi.runItemGetInfo2(c, TOKEN, "shield");
        assertEquals(ErrorCode.JSON_RESULT_ERROR, r.getResultCode());
        assertEquals("P63", r.getJson().getErrorMessage());
        assertNull(((ItemDetailResponse) r.getJson()).getItem());
    }

    @Test
    public void buyWithCoinsThenPurchasedAndHistory() throws Exception {
        // With the reset balance the coin status is 2, and with 120 coins it is 1; the balance
        // after buying is asserted as 20 below, so 120 - 20 means the sword costs 100.
        JsonResponse start = StoreApi.runPurchaseCoinPurchaseStart2(c, TOKEN, "sword");
        assertEquals(2, ((CoinStatusResponse) start.getJson()).getCoinStatus());
        StoreStub.setCoins(120);
        start = StoreApi.runPurchaseCoinPurchaseStart2(c, TOKEN, "sword");
        assertEquals(1, ((CoinStatusResponse) start.getJson()).getCoinStatus());

        String paymentId = ((PaymentResponse) StoreApi.runItemGetPaymentId2(c, TOKEN, "sword").getJson()).getPaymentId();
        // getPaymentId is expected to send hash=true.
        assertEquals("true", StubServer.lastRequest("item.getPaymentId").param("hash"));
        assertEquals(ErrorCode.RESULT_OK, StoreApi.runPurchaseItemPurchaseComplete2(c, TOKEN, "sword", paymentId).getResultCode());
        // Completing the same payment id a second time is refused with P64.
        JsonResponse again = StoreApi.runPurchaseItemPurchaseComplete2(c, TOKEN, "sword", paymentId);
        assertEquals(ErrorCode.JSON_RESULT_ERROR, again.getResultCode());
        assertEquals("P64", again.getJson().getErrorMessage());
        assertEquals("20", ((CoinBalanceResponse) StoreApi.runUserGetCoinBalance2(c, TOKEN).getJson()).getCoinBalance());

        // isPurchased answers in XML, which is read through PurchaseXmlParser.
        XmlResponse is = StoreApi.runItemIsPurchased2(c, TOKEN, "sword");
        PurchaseXmlParser purchased = (PurchaseXmlParser) is.getXml();
        assertTrue(purchased.isPurchased());
        assertEquals("sword", purchased.getItemCode());
        assertFalse(((PurchaseXmlParser) StoreApi.runItemIsPurchased2(c, TOKEN, "potion").getXml()).isPurchased());

        // A second payment id is issued but never completed, so the history holds two orders, and
        // only the completed one remains when the last argument is true.
        StoreApi.runItemGetPaymentId2(c, TOKEN, "sword");
        ArrayList all = ((ItemOrdersXmlParser) StoreApi.runItemGetItemPaymentHistory2(c, TOKEN, "sword", null, false).getXml()).getOrders();
        ArrayList paid = ((ItemOrdersXmlParser) StoreApi.runItemGetItemPaymentHistory2(c, TOKEN, "sword", null, true).getXml()).getOrders();
        assertEquals(2, all.size());
        assertEquals(1, paid.size());
        assertTrue(((PurchaseRecord) paid.get(0)).isPurchased());
        assertEquals(1, ((PurchaseRecord) paid.get(0)).getQuantity());
        // An item with no paid orders gives a null order list rather than an empty one.
        assertNull(((ItemOrdersXmlParser) StoreApi.runItemGetItemPaymentHistory2(c, TOKEN, "potion", null, true).getXml()).getOrders());
    }

    @Test
    public void optionsAndCoinListPerSettlementType() throws Exception {
        JsonResponse r = StoreApi.runPurchaseGetOptions2(c, TOKEN);
        ArrayList options = ((ItemOptionsResponse) r.getJson()).getOptions();
        assertEquals(2, options.size());
        // Each option is cast both to PurchaseItem for its settlement type and to SettlementType
        // for its label; the first option has type 8.
        assertEquals("8", ((PurchaseItem) options.get(0)).getSettlementType());
        assertEquals("Google Play", ((SettlementType) options.get(0)).getLabel());

        // The coin list depends on settlement type: type 8 gives two groups, type 1 gives one, and
        // an empty type gives PARAMETER_ERROR.
        ArrayList<PurchaseSubItem> play = ((CoinListParser) StoreApi.runCoinGetList2(c, TOKEN, "sword", "8").getJson()).getCoinGroups();
        ArrayList<PurchaseSubItem> card = ((CoinListParser) StoreApi.runCoinGetList2(c, TOKEN, "sword", "1").getJson()).getCoinGroups();
        assertEquals(2, play.size());
        assertEquals(2, play.get(1).getCoinId());
        assertEquals(1, card.size());
        assertEquals("100 coins", card.get(0).getLabel());
        assertEquals(ErrorCode.PARAMETER_ERROR, StoreApi.runCoinGetList2(c, TOKEN, "sword", "").getResultCode());
    }

    @Test
    public void itemCoinPurchaseCompletesOnlyAPaidSettlement() throws Exception {
        String paymentId = ((PaymentResponse) StoreApi.runItemGetPaymentId2(c, TOKEN, "sword").getJson()).getPaymentId();
        // A type 8 completion before the settlement is marked paid is refused with P66, yet the
        // signed result and delay=true still go out on the request.
        JsonResponse r = StoreApi.runPurchaseItemCoinPurchaseComplete2(c, TOKEN, "sword", 1, paymentId, "8", "GPA.1", "{signed}", true);
        assertEquals(ErrorCode.JSON_RESULT_ERROR, r.getResultCode());
        assertEquals("P66", r.getJson().getErrorMessage());
        StubServer.Request sent = StubServer.lastRequest("purchase.itemCoinPurchaseComplete");
        assertEquals("{signed}", sent.param("settlementResult"));
        assertEquals("true", sent.param("delay"));

        // Once GPA.1 is paid the same completion succeeds, and with delay false no delay parameter
        // is sent at all.
        StoreStub.setSettlementPaid("GPA.1");
        r = StoreApi.runPurchaseItemCoinPurchaseComplete2(c, TOKEN, "sword", 1, paymentId, "8", "GPA.1", "{signed}", false);
        assertEquals(ErrorCode.RESULT_OK, r.getResultCode());
        assertNull(StubServer.lastRequest("purchase.itemCoinPurchaseComplete").param("delay"));
        // isPurchased is queried here with the payment id in place of an item code.
        assertTrue(((PurchaseXmlParser) StoreApi.runItemIsPurchased2(c, TOKEN, paymentId).getXml()).isPurchased());
        // A type "8" settlement without its result is refused before anything is sent.
        assertEquals(ErrorCode.PARAMETER_ERROR,
                StoreApi.runPurchaseItemCoinPurchaseComplete2(c, TOKEN, "sword", 1, paymentId, "8", "GPA.2", "", false).getResultCode());
    }

    @Test
    public void socialCoinPurchaseNeedsTheSessionCookie() throws Exception {
        // A null session cookie makes the social coin completion fail as HTTP_CLIENT_ERROR with
        // HTTP 401.
        JsonResponse r = StoreApi.runCoinPurchaseComplete2(c, "893", 2, "8", "GPA.9", "{signed}", "sig", null);
        assertEquals(ErrorCode.HTTP_CLIENT_ERROR, r.getResultCode());
        assertEquals(401, r.getHttpResponseCode());

        StoreStub.setSettlementPaid("GPA.9");
        // With the cookie and a paid settlement it succeeds, and the coin balance then reads 500.
        r = StoreApi.runCoinPurchaseComplete2(c, "893", 2, "8", "GPA.9", "{signed}", "sig", "ryoma_app_store_session_key=s1");
        assertEquals(ErrorCode.RESULT_OK, r.getResultCode());
        assertEquals("893", StubServer.lastRequest("coin.purchaseComplete").param("appId"));
        assertEquals("500", ((CoinBalanceResponse) StoreApi.runUserGetCoinBalance2(c, TOKEN).getJson()).getCoinBalance());
    }

    @Test
    public void noNetworkOrNoTokenSendsNothing() {
        // The last request is captured first, so assertSame can show that no new request reached
        // the server.
        StubServer.Request before = StubServer.lastRequest("user.getCoinBalance");
        // An empty token fails with ACCESS_TOKEN_ERROR while the network is still up.
        assertEquals(ErrorCode.ACCESS_TOKEN_ERROR, StoreApi.runUserGetCoinBalance2(c, "").getResultCode());
        // With no active network the call returns NETWORK_NOT_CONNECTED and no JSON body.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        JsonResponse r = StoreApi.runUserGetCoinBalance2(c, TOKEN);
        assertEquals(ErrorCode.NETWORK_NOT_CONNECTED, r.getResultCode());
        assertNull(r.getJson());
        assertSame(before, StubServer.lastRequest("user.getCoinBalance"));
    }
}
