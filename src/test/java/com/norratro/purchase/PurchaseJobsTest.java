/*
 * Exercises PurchaseHelper's entry calls as the engine makes them: each call runs on its own
 * thread and only returns after the screen it started has finished. call starts the entry and
 * captures the started screen, open builds that screen, the test drives its views against
 * StoreStub, and finishCall hands the screen's result to helper.onActivityResult and joins the
 * thread. Some tests also set static state in PurchaseActivityBase, PurchaseHelper and ErrorCodes
 * directly to see how the engine result is chosen.
 */
package com.norratro.purchase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.IdRes;
import com.norratro.config.ServiceProvider;
import com.norratro.utils.http.RequestQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubs.StoreStub;

/** The purchase jobs from their entries (PurchaseHelper as the engine extension calls it), on the stand-in store. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {
    static final String TOKEN = "token-1";
    Application app;
    Activity host;
    PurchaseHelper helper;
    /**
     * One-element array so the lambda on the engine thread can store the call's return value;
     * MIN_VALUE means nothing has been returned yet.
     */
    final int[] result = { Integer.MIN_VALUE };
    /**
     * Thread of the latest entry call; finishCall and outcome join it before reading result.
     */
    Thread engine;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RequestQuery.initQuery(app);
        StoreStub.start();
        StoreStub.reset();
        // ServiceProvider is a singleton that other tests also change, so the service and app id
        // are set again for each test.
        ServiceProvider.getInstance().setService(2);
        ServiceProvider.getInstance().setAppId("893");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new PurchaseHelper(app, host, new View(host), null);
        // Request code the helper starts its screen with; the first test checks that it arrives
        // unchanged.
        helper.setRequestCode(65542);
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with a 20 ms sleep, about 10 seconds, idling the main looper each
        // time so posted work can run; the final assert fails the test if the condition never
        // became true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs an engine call on its own thread, as the engine does, and returns the screen it starts. */
    ShadowActivity.IntentForResult call(Runnable engineCall) throws InterruptedException {
        engine = new Thread(engineCall);
        engine.start();
        // The entry starts its screen from the engine thread, so the test waits until the host
        // records a start for result.
        waitUntil(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        // Drops the plain started-activity entry for the same start, leaving the for-result entry
        // to return.
        shadowOf(host).getNextStartedActivity();
        return shadowOf(host).getNextStartedActivityForResult();
    }

    /** Starts a screen as Android does for startActivityForResult from caller. */
    static <T extends Activity> T open(Class<T> cls, Intent intent, Class<? extends Activity> caller) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        // A calling activity makes the built screen look as if it had been started for result by
        // caller.
        shadowOf(c.get()).setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(), caller));
        // setup takes the screen through create, start and resume before it is returned.
        return c.setup().get();
    }

    /** Hands a finished screen's result back through the host, as MyGgee.extActivityResult does. */
    int finishCall(Activity screen) throws InterruptedException {
        // The screen must already have called finish; its result code and intent are then passed
        // to the helper as Android would deliver them to the host.
        assertTrue(screen.isFinishing());
        helper.onActivityResult(shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Waits at most 5 seconds for the entry call to return; if it has not, result still holds
        // MIN_VALUE and the caller's equality check fails.
        engine.join(5000);
        return result[0];
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void itemShopListsTheStoreItemsAndOpensOne() throws Exception {
        StoreStub.setCoins(40);
        ShadowActivity.IntentForResult start = call(() -> result[0] = helper.startPurchase(TOKEN, "icons"));
        assertEquals(65542, start.requestCode);
        assertEquals(ItemListActivity.class.getName(), start.intent.getComponent().getClassName());
        ItemListActivity list = open(ItemListActivity.class, start.intent, Activity.class);
        // The list view exists only after the store's answer has been handled, so the test waits
        // for it.
        waitUntil(() -> list.findViewById(IdRes.itemList) != null);
        ListView rows = list.findViewById(IdRes.itemList);
        // The store's list has two rows; row 1 is Potion, and clicking it below carries the item
        // code potion.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Coins: 40", text(list, IdRes.coinBalance));
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("Potion", ((TextView) row.findViewById(IdRes.item_name)).getText().toString());
        // Clicking a row opens ItemInfoActivity for that row's item and does not finish the list.
        rows.performItemClick(row, 1, 1);
        Intent info = shadowOf(list).getNextStartedActivity();
        assertEquals(ItemInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("potion", info.getStringExtra("itemCode"));
        // Closing the list without buying makes the entry call return -9.
        list.findViewById(IdRes.closeLink).performClick();
        assertEquals(-9, finishCall(list));
    }

    @Test
    public void itemShopShowsTheCallersItemListWithTheStoreBalance() throws Exception {
        StoreStub.setCoins(7);
        // The items come from the caller as JSON, so the list has only this one row, with
        // coinQuantity "5" shown as "5 coins", while the balance of 7 still comes from the store.
        String items = "{\"items\":[{\"code\":\"gem\",\"name\":\"Gem\",\"summary\":\"Shiny\",\"coinQuantity\":\"5\"}]}";
        ShadowActivity.IntentForResult start = call(() -> result[0] = helper.startPurchaseWithItemList(TOKEN, items, "icons"));
        ItemListActivity list = open(ItemListActivity.class, start.intent, Activity.class);
        waitUntil(() -> list.findViewById(IdRes.itemList) != null);
        ListView rows = list.findViewById(IdRes.itemList);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("5 coins", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(IdRes.item_price)).getText().toString());
        assertEquals("Coins: 7", text(list, IdRes.coinBalance));
        list.findViewById(IdRes.closeButton).performClick();
        assertEquals(-9, finishCall(list));
        // An empty item list is refused with -5 straight away, without waiting on any screen, so
        // this call can run on the test thread.
        assertEquals(-5, helper.startPurchaseWithItemList(TOKEN, "", "icons"));
    }

    @Test
    public void buyingWithTooFewCoinsOpensTopUpThenCompletesWithCoins() throws Exception {
        // The store holds no coins here, so the 100-coin sword cannot be paid for and the buy
        // button opens ChargeCoinActivity with the item's name.
        ShadowActivity.IntentForResult start = call(() -> result[0] = helper.startPurchaseWithItemCode(TOKEN, "sword", "icons"));
        ItemInfoActivity info = open(ItemInfoActivity.class, start.intent, Activity.class);
        waitUntil(() -> info.findViewById(IdRes.purchaseButton) != null);
        assertEquals("Price: 100 coins", text(info, IdRes.itemPrice));
        assertEquals("Coins: 0", text(info, IdRes.coinBalance));
        info.findViewById(IdRes.purchaseButton).performClick();
        waitUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent topUp = shadowOf(info).getNextStartedActivity();
        assertEquals(ChargeCoinActivity.class.getName(), topUp.getComponent().getClassName());
        assertEquals("Bronze sword", topUp.getStringExtra("itemName"));

        // The top-up is simulated by raising the store balance to 150 and returning result 0 from
        // ChargeCoinActivity; the second click then buys, leaving 150 - 100 = 50.
        StoreStub.setCoins(150);
        shadowOf(info).receiveResult(topUp, 0, null);
        info.findViewById(IdRes.purchaseButton).performClick();
        waitUntil(() -> info.findViewById(IdRes.doneButton) != null);
        assertEquals("You bought Bronze sword.", text(info, IdRes.purchaseCompleteMessage));
        assertEquals("Coins: 50", text(info, IdRes.coinBalance));
        info.findViewById(IdRes.doneButton).performClick();
        // A completed buy returns 0, and the helper keeps the item code and a payment id that
        // verifyAccessToken then reports as succeeded.
        assertEquals(0, finishCall(info));
        assertEquals("sword", helper.getItemCode());
        assertEquals(0, helper.verifyAccessToken(TOKEN, helper.getPaymentId()));
        assertTrue(helper.isPurchaseSucceeded());
    }

    @Test
    public void coinTopUpListsSettlementTypesAndAmountsAndOpensThePaymentScreen() throws Exception {
        PurchaseActivityBase.setBaseValue(TOKEN); // as the item screen leaves it
        Intent in = new Intent(app, ChargeCoinActivity.class).putExtra("itemCode", "sword").putExtra("itemName", "Bronze sword");
        // Opened as if started by ItemInfoActivity, the screen that starts top-ups in the flow
        // above.
        ChargeCoinActivity charge = open(ChargeCoinActivity.class, in, ItemInfoActivity.class);
        waitUntil(() -> charge.findViewById(IdRes.typeButton) != null);
        assertEquals("You need more coins to buy Bronze sword. Choose a payment method and an amount.", text(charge, IdRes.message));
        assertEquals("Google Play", text(charge, IdRes.typeButton));
        charge.findViewById(IdRes.amountButton).performClick();
        // Item 1 of the amount dialog is 500 coins, which is sent to the billing screen as coin id
        // 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("500 coins", text(charge, IdRes.amountButton));
        charge.findViewById(IdRes.purchaseButton).performClick();
        Intent billing = shadowOf(charge).getNextStartedActivity();
        assertEquals(InAppBillingActivity.class.getName(), billing.getComponent().getClassName());
        assertEquals(2, billing.getIntExtra("coinId", -1));
        // The top-up intent carries no token, so this one comes from the static base value set
        // above.
        assertEquals(TOKEN, billing.getStringExtra("accessToken"));

        charge.findViewById(IdRes.typeButton).performClick();
        // The second settlement type resets the amount to 100 coins, coin id 1, and sends the buy
        // to WebPurchaseActivity with settlement type "1" instead of the billing screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Credit card", text(charge, IdRes.typeButton));
        assertEquals("100 coins", text(charge, IdRes.amountButton));
        charge.findViewById(IdRes.purchaseButton).performClick();
        Intent web = shadowOf(charge).getNextStartedActivity();
        assertEquals(WebPurchaseActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("1", web.getStringExtra("settlementType"));
        assertEquals(1, web.getIntExtra("coinId", -1));
        // Tapping the info text opens TermsActivity.
        charge.findViewById(IdRes.infoText).performClick();
        assertEquals(TermsActivity.class.getName(), shadowOf(charge).getNextStartedActivity().getComponent().getClassName());

        // The other purchase screen, built from the same web intent, finishes during setup with
        // result 311.
        AmazonPurchaseActivity amazon = open(AmazonPurchaseActivity.class, web, ChargeCoinActivity.class);
        assertTrue(amazon.isFinishing());
        assertEquals(311, shadowOf(amazon).getResultCode());
        // A successful web result (-1) carrying a balance closes the top-up screen with -1 and
        // passes the settlement type and balance on to its own caller.
        shadowOf(charge).receiveResult(web, -1, new Intent().putExtra("coinBalance", "100"));
        assertTrue(charge.isFinishing());
        assertEquals(-1, shadowOf(charge).getResultCode());
        assertEquals("1", shadowOf(charge).getResultIntent().getStringExtra("settlementType"));
        assertEquals("100", shadowOf(charge).getResultIntent().getStringExtra("coinBalance"));
    }

    @Test
    public void isPurchasedHistoryAndBackgroundAnswerFromTheStore() throws Exception {
        // An id with no purchase behind it still returns 0 but leaves isPurchaseSucceeded false,
        // so 0 only means the check ran.
        assertEquals(0, helper.verifyAccessToken(TOKEN, "sword"));
        assertFalse(helper.isPurchaseSucceeded());
        // setPurchased records a sword purchase and returns its payment id; with that id the check
        // succeeds, and the transaction id starts with a yyyy-mm-dd pattern.
        String paymentId = StoreStub.setPurchased("sword");
        assertEquals(0, helper.verifyAccessToken(TOKEN, paymentId));
        assertTrue(helper.isPurchaseSucceeded());
        assertEquals("sword", helper.getTransactionDetail());
        assertTrue(helper.getTransactionId().matches("\\d{4}-\\d\\d-\\d\\d .*"));
        // An empty token is refused with -5.
        assertEquals(-5, helper.verifyAccessToken("", "sword"));

        assertEquals(0, helper.fetchResultUrl(TOKEN, "sword", null, 0));
        // The history text has an order count tag followed by one ItemOrder entry per purchase,
        // each starting with its payment id.
        assertTrue(helper.getResultUrl().contains("<itemOrdersCount>1</itemOrdersCount><ItemOrder><orderNo>" + paymentId));
        // The last argument 0 is accepted here and 2 is refused with -5.
        assertEquals(-5, helper.fetchResultUrl(TOKEN, "sword", null, 2));

        // A real 4x4 PNG is built so that decoding the bytes succeeds.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // Bytes with their length and mode 1 make the shared background drawable repeat
        // horizontally; the file load below with mode 0 leaves it with no horizontal tile mode.
        assertEquals(0, helper.setBackgroundImageBytes(png.toByteArray(), png.size(), 1));
        assertEquals(android.graphics.Shader.TileMode.REPEAT, PurchaseHelper.getBackgroundDrawable().getTileModeX());
        java.io.File file = java.io.File.createTempFile("background", ".png");
        java.nio.file.Files.write(file.toPath(), png.toByteArray());
        assertEquals(0, helper.setBackgroundImageFile(file.getPath(), 0, 0, "png", 0));
        assertNull(PurchaseHelper.getBackgroundDrawable().getTileModeX());
    }

    @Test
    public void storeErrorShowsCodeAndSupportMail() throws Exception {
        // The store fails the shield lookup, so the item screen shows the error dialog instead of
        // its buy button.
        ShadowActivity.IntentForResult start = call(() -> result[0] = helper.startPurchaseWithItemCode(TOKEN, "shield", "icons"));
        ItemInfoActivity info = open(ItemInfoActivity.class, start.intent, Activity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Error code: 7fe2003f", ((TextView) dialog.findViewById(IdRes.errorCodeText)).getText().toString());
        assertEquals("An error occurred in the store. Please try again later.",
                ((TextView) dialog.findViewById(IdRes.errorMessage)).getText().toString());
        // The support button opens a mail draft to the region's support address, and its body ends
        // with the same error code line as the dialog.
        dialog.findViewById(IdRes.supportButton).performClick();
        Intent mail = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + com.norratro.config.RegionConfig.getInstance().getSupportEmailAddress(), mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Error code: 7fe2003f"));
        dialog.findViewById(IdRes.closeButton).performClick();
        // Closing after a store error makes the entry call return -32768, not the -9 of a plain
        // close.
        assertEquals(-32768, finishCall(info));
    }

    @Test
    public void purchaseLimitStopsTheBuyBeforeAnyCoinIsSpent() throws Exception {
        // Three earlier potion purchases are enough to block the buy even with 100 coins, and the
        // history still counts 3 orders afterwards, so no fourth purchase was recorded.
        for (int i = 0; i < 3; i++) StoreStub.setPurchased("potion");
        StoreStub.setCoins(100);
        ShadowActivity.IntentForResult start = call(() -> result[0] = helper.startPurchaseWithItemCode(TOKEN, "potion", "icons"));
        ItemInfoActivity info = open(ItemInfoActivity.class, start.intent, Activity.class);
        waitUntil(() -> info.findViewById(IdRes.purchaseButton) != null);
        info.findViewById(IdRes.purchaseButton).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(0x7fe00008, ErrorCodes.getErrorCode());
        assertEquals("You cannot buy this item any more.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(IdRes.errorMessage)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(IdRes.closeButton).performClick();
        assertEquals(-32768, finishCall(info));
        assertEquals(0, helper.fetchResultUrl(TOKEN, "potion", null, 0));
        assertTrue(helper.getResultUrl().contains("<itemOrdersCount>3</itemOrdersCount>"));
    }

    /** The engine's result code for what a screen left behind (error code, outcome). */
    int outcome(Runnable screenLeaves) throws Exception {
        // Starts a purchase, sets the static state a screen would leave, then hands back result 0
        // with no intent, so the engine's return depends only on that state.
        call(() -> result[0] = helper.startPurchase(TOKEN, "icons"));
        screenLeaves.run();
        helper.onActivityResult(0, null);
        engine.join(5000);
        return result[0];
    }

    @Test
    public void errorCodesMapToTheEngineResult() throws Exception {
        // With nothing set the engine gets -9; setResultUnknown and a P65 JSON error give -32768,
        // a network error -6, an argument error -7, and the API error code -9.
        assertEquals(-9, outcome(() -> { }));
        assertEquals(-32768, outcome(PurchaseHelper::setResultUnknown));
        assertEquals(-6, outcome(() -> ErrorCodes.setErrorCode(ErrorCodes.fromExtraError(ExtraError.NETWORK_CONNECTION))));
        assertEquals(-7, outcome(() -> ErrorCodes.setErrorCode(ErrorCodes.fromArgumentError(ArgumentError.ARGUMENT_ERROR))));
        assertEquals(-9, outcome(() -> ErrorCodes.setErrorCode(ErrorCodes.getApiErrorCode())));
        assertEquals(-32768, outcome(() -> ErrorCodes.setErrorCode(ErrorCodes.fromJsonError("P65"))));
        // A payment id alone still gives -9; only with the item code set as well does the call
        // return 0.
        assertEquals(-9, outcome(() -> PurchaseHelper.setPaymentIdAndSucceed("PAY1")));
        assertEquals(0, outcome(() -> { PurchaseHelper.setItemCode("sword"); PurchaseHelper.setPaymentIdAndSucceed("PAY1"); }));
    }
}
