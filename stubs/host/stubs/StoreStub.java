package stubs;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN (test scope): the store server (POST https://store host/game/1.0.0/api/METHOD, form
 * parameters) and the push status report (app/1.0.0/api/c2dm.updateC2DMStatus and
 * app/gs/1.0.0/api/c2dm.updateC2DMStatus), served by {@link StubServer}. Items, settlement options and
 * coin packs come from stubs/store.json; every answer is computed from the request and the state below.
 * JSON answers are {"stat":"ok", payload...} or {"stat":"ng","error":KEY}: S1 a parameter is missing or
 * wrong, P63 unknown item, P64 unknown or completed payment, P65 too few coins, P66 settlement not paid,
 * P67 settlement already used. No access token (no session cookie for coin.purchaseComplete): HTTP 401.
 * It answers unpaid: no coins, nothing purchased, no settlement paid, until a test's own call sets it.
 */
public final class StoreStub {
    private static final String API = "/game/1.0.0/api/";
    private static final String SESSION_COOKIE = "ryoma_app_store_session_key";

    /** One payment (order) of an item. */
    private static final class Order {
        final String paymentId;
        final String itemCode;
        String date;
        boolean purchased;

        Order(String paymentId, String itemCode) {
            this.paymentId = paymentId;
            this.itemCode = itemCode;
            this.date = now();
        }
    }

    private static JSONObject data;
    private static int coins;
    private static int serial;
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final Set<String> paidSettlements = new HashSet<>();
    private static final Set<String> usedSettlements = new HashSet<>();

    private StoreStub() {
    }

    /** Registers the store and push status paths and starts the server. */
    public static synchronized void start() {
        StubServer.register(API, StoreStub::answer);
        StubServer.register("/app/1.0.0/api/c2dm.updateC2DMStatus", StoreStub::pushStatus);
        StubServer.register("/app/gs/1.0.0/api/c2dm.updateC2DMStatus", StoreStub::pushStatus);
        StubServer.start();
    }

    /** Back to unpaid: no coins, no orders, no settlement paid. */
    public static synchronized void reset() {
        coins = 0;
        orders.clear();
        paidSettlements.clear();
        usedSettlements.clear();
    }

    public static synchronized void setCoins(int balance) {
        coins = balance;
    }

    /** Records a completed purchase of one item; returns its payment id. */
    public static synchronized String setPurchased(String itemCode) {
        Order order = newOrder(itemCode);
        order.purchased = true;
        return order.paymentId;
    }

    /** Marks a market settlement (order number) as paid, so that a coin purchase may complete with it. */
    public static synchronized void setSettlementPaid(String settlementNo) {
        paidSettlements.add(settlementNo);
    }

    private static StubServer.Reply pushStatus(StubServer.Request r) throws JSONException {
        String status = r.param("status");
        boolean valid = "0".equals(status) || "1".equals(status);
        return json(valid ? ok() : error("S1"));
    }

    private static synchronized StubServer.Reply answer(StubServer.Request r) throws Exception {
        String method = r.path.substring(API.length());
        boolean signedIn = "coin.purchaseComplete".equals(method)
                ? r.cookie(SESSION_COOKIE) != null && !r.cookie(SESSION_COOKIE).isEmpty()
                : r.param("accessToken") != null && !r.param("accessToken").isEmpty();
        if (!signedIn) {
            return new StubServer.Reply(401, "text/plain", "not signed in");
        }
        JSONObject item = item(r.param("itemCode"));
        switch (method) {
        case "user.getCoinBalance":
            return json(ok().put("coinBalance", String.valueOf(coins)));
        case "item.getList": {
            JSONArray items = new JSONArray();
            JSONArray all = data().getJSONArray("items");
            for (int i = 0; i < all.length(); i++) {
                JSONObject summary = new JSONObject(all.getJSONObject(i).toString());
                summary.remove("appId");
                summary.remove("detail");
                items.put(summary);
            }
            return json(ok().put("coinBalance", String.valueOf(coins)).put("items", items));
        }
        case "item.getInfo": {
            if (item == null) return json(error("P63"));
            JSONObject detail = new JSONObject(item.toString());
            detail.put("itemId", detail.remove("id"));
            return json(ok().put("item", detail));
        }
        case "purchase.coinPurchaseStart":
            if (item == null) return json(error("P63"));
            return json(ok().put("coinStatus", coins >= price(item) ? 1 : 2));
        case "item.getPaymentId":
            if (item == null) return json(error("P63"));
            return json(ok().put("paymentId", newOrder(item.getString("code")).paymentId));
        case "purchase.itemPurchaseComplete":
            return json(buy(item, r.param("paymentId")));
        case "purchase.getOptions":
            return json(ok().put("options", data().getJSONArray("options")));
        case "coin.getList": {
            String type = r.param("type");
            if (item == null) return json(error("P63"));
            JSONArray coinsOfType = new JSONArray();
            JSONArray all = data().getJSONArray("coins");
            for (int i = 0; i < all.length(); i++) {
                JSONObject pack = all.getJSONObject(i);
                JSONArray types = pack.getJSONArray("types");
                for (int t = 0; t < types.length(); t++) {
                    if (types.getString(t).equals(type)) coinsOfType.put(new JSONObject().put("coinId", pack.getInt("coinId")).put("name", pack.getString("name")));
                }
            }
            if (coinsOfType.length() == 0) return json(error("S1"));
            return json(ok().put("coins", coinsOfType));
        }
        case "purchase.itemCoinPurchaseComplete": {
            JSONObject settled = settle(r);
            return json(settled != null ? settled : buy(item, r.param("paymentId")));
        }
        case "coin.purchaseComplete": {
            JSONObject settled = settle(r);
            return json(settled != null ? settled : ok());
        }
        case "item.isPurchased": {
            // The parameter names a payment id, or an item code: then its latest completed order.
            String id = r.param("paymentId");
            Order order = orders.get(id);
            for (Order o : orders.values()) {
                if (o.purchased && o.itemCode.equals(id)) order = o;
            }
            if (order == null) return xml("<item><purchased>false</purchased></item>");
            return xml("<item><purchased>" + order.purchased + "</purchased><itemCode>" + esc(order.itemCode)
                    + "</itemCode><orderDate>" + order.date + "</orderDate></item>");
        }
        case "item.getItemPaymentHistory": {
            String from = r.param("orderDateFrom");
            boolean onlyPurchased = "true".equals(r.param("onlyPurchasedItem"));
            StringBuilder list = new StringBuilder();
            int count = 0;
            for (Order o : orders.values()) {
                if (o.itemCode.equals(r.param("itemCode")) && (!onlyPurchased || o.purchased)
                        && (from == null || o.date.compareTo(from) >= 0)) {
                    count++;
                    list.append("<ItemOrder><orderNo>").append(o.paymentId).append("</orderNo><orderDate>")
                            .append(o.date).append("</orderDate><orderQuantity>1</orderQuantity><purchased>")
                            .append(o.purchased).append("</purchased></ItemOrder>");
                }
            }
            return xml("<ItemOrders><itemOrdersCount>" + count + "</itemOrdersCount>" + list + "</ItemOrders>");
        }
        default:
            return new StubServer.Reply(404, "text/plain", "unknown method " + method);
        }
    }

    /** Completes a payment with coins: null-safe on the item, the payment must be open and the coins enough. */
    private static JSONObject buy(JSONObject item, String paymentId) throws JSONException {
        if (item == null) return error("P63");
        Order order = orders.get(paymentId);
        if (order == null || order.purchased || !order.itemCode.equals(item.getString("code"))) return error("P64");
        if (coins < price(item)) return error("P65");
        coins -= price(item);
        order.purchased = true;
        order.date = now();
        return ok();
    }

    /** Credits the coin pack of a paid settlement; returns the error, or null when credited. */
    private static JSONObject settle(StubServer.Request r) throws JSONException {
        String settlementNo = r.param("settlementNo");
        JSONObject pack = null;
        JSONArray all = data().getJSONArray("coins");
        for (int i = 0; i < all.length(); i++) {
            if (String.valueOf(all.getJSONObject(i).getInt("coinId")).equals(r.param("coinId"))) pack = all.getJSONObject(i);
        }
        if (pack == null || settlementNo == null) return error("S1");
        if (usedSettlements.contains(settlementNo)) return error("P67");
        if (!paidSettlements.contains(settlementNo)) return error("P66");
        usedSettlements.add(settlementNo);
        coins += pack.getInt("quantity");
        return null;
    }

    private static Order newOrder(String itemCode) {
        Order order = new Order("PAY" + (++serial), itemCode);
        orders.put(order.paymentId, order);
        return order;
    }

    private static JSONObject item(String code) throws JSONException {
        JSONArray all = data().getJSONArray("items");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("code").equals(code)) return all.getJSONObject(i);
        }
        return null;
    }

    private static int price(JSONObject item) throws JSONException {
        return Integer.parseInt(item.getString("coinQuantity"));
    }

    private static synchronized JSONObject data() {
        if (data == null) {
            try {
                data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/store.json")), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return data;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JSONObject error(String key) throws JSONException {
        return new JSONObject().put("stat", "ng").put("error", key);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("stat", "ok");
    }

    private static StubServer.Reply json(JSONObject json) {
        return new StubServer.Reply(200, "application/json; charset=UTF-8", json.toString());
    }

    private static StubServer.Reply xml(String body) {
        return new StubServer.Reply(200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body);
    }
}
