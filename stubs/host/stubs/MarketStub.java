package stubs;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IMarketBillingService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Shadows;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN (test scope): Google Play's legacy market billing service (billing API 1), not rebuilt.
 * {@link #install} makes bindService("com.android.vending.billing.MarketBillingService.BIND", package
 * com.android.vending) hand over its binder. CHECK_BILLING_SUPPORTED answers RESULT_OK; REQUEST_PURCHASE
 * answers a request id and a PURCHASE_INTENT (the checkout screen, which nothing shows here).
 * It answers unpaid: {@link #finishCheckout} reports the user's cancel (RESPONSE_CODE 1) unless a test's own
 * call {@link #setPaid} set it; then it reports RESULT_OK and IN_APP_NOTIFY, and GET_PURCHASE_INFORMATION is
 * answered with PURCHASE_STATE_CHANGED: the order signed with this stand-in's own RSA key, which is not the
 * app's key, so the app's signature check refuses it. CONFIRM_NOTIFICATIONS answers RESULT_OK.
 */
public final class MarketStub extends IMarketBillingService.Stub {
    public static final String BIND = "com.android.vending.billing.MarketBillingService.BIND";

    private static MarketStub instance;
    private static boolean paid;

    private Application app;
    private final Map<String, JSONObject> notifications = new LinkedHashMap<>();
    private long serial;
    private long checkoutRequestId = -1;
    private String checkoutItemId;
    private String checkoutPayload;
    private KeyPair keys;

    private MarketStub() {
    }

    /** An unpaid market with no open checkout, for this application; one per JVM, as the app keeps its binder. */
    public static MarketStub install(Application app) {
        if (instance == null) instance = new MarketStub();
        instance.app = app;
        instance.checkoutRequestId = -1;
        instance.notifications.clear();
        paid = false;
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "MarketBillingService"), instance);
        return instance;
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** The item id and developer payload of the open checkout, or null. */
    public static String[] checkout() {
        return instance.checkoutRequestId < 0 ? null
                : new String[] { instance.checkoutItemId, instance.checkoutPayload };
    }

    /** The user leaves the checkout screen: paid only when a test set it. */
    public static void finishCheckout() throws Exception {
        MarketStub m = instance;
        long requestId = m.checkoutRequestId;
        m.checkoutRequestId = -1;
        if (!paid) {
            m.broadcast(new Intent("com.android.vending.billing.RESPONSE_CODE")
                    .putExtra("request_id", requestId).putExtra("response_code", 1));
            return;
        }
        String notificationId = "N" + (++m.serial);
        m.notifications.put(notificationId, new JSONObject().put("notificationId", notificationId)
                .put("orderId", "GPA." + m.serial).put("packageName", m.app.getPackageName())
                .put("productId", m.checkoutItemId).put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0).put("developerPayload", m.checkoutPayload));
        m.broadcast(new Intent("com.android.vending.billing.RESPONSE_CODE")
                .putExtra("request_id", requestId).putExtra("response_code", 0));
        m.broadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", notificationId));
    }

    @Override
    public Bundle sendBillingRequest(Bundle request) {
        Bundle reply = new Bundle();
        String type = request.getString("BILLING_REQUEST");
        boolean known = request.getInt("API_VERSION") == 1 && app.getPackageName().equals(request.getString("PACKAGE_NAME"));
        reply.putInt("RESPONSE_CODE", known ? 0 : 5);
        if (!known || "CHECK_BILLING_SUPPORTED".equals(type)) {
            return reply;
        }
        long requestId = ++serial;
        reply.putLong("REQUEST_ID", requestId);
        try {
            if ("REQUEST_PURCHASE".equals(type)) {
                checkoutRequestId = requestId;
                checkoutItemId = request.getString("ITEM_ID");
                checkoutPayload = request.getString("DEVELOPER_PAYLOAD", "");
                Intent screen = new Intent("com.android.vending.billing.CHECKOUT").setPackage("com.android.vending");
                reply.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(app, (int) requestId, screen,
                        PendingIntent.FLAG_IMMUTABLE));
            } else if ("GET_PURCHASE_INFORMATION".equals(type)) {
                JSONArray orders = new JSONArray();
                for (String id : request.getStringArray("NOTIFY_IDS")) {
                    if (notifications.containsKey(id)) orders.put(notifications.get(id));
                }
                String signed = new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", orders).toString();
                broadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                        .putExtra("inapp_signed_data", signed).putExtra("inapp_signature", sign(signed)));
            } else if ("CONFIRM_NOTIFICATIONS".equals(type)) {
                for (String id : request.getStringArray("NOTIFY_IDS")) {
                    notifications.remove(id);
                }
            } else {
                reply.putInt("RESPONSE_CODE", 5);
            }
        } catch (Exception e) {
            reply.putInt("RESPONSE_CODE", 6);
        }
        return reply;
    }

    private String sign(String data) throws Exception {
        if (keys == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            keys = gen.generateKeyPair();
        }
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(keys.getPrivate());
        s.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
    }
}
