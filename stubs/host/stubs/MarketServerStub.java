package stubs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * STAND-IN (test scope): the market server's client and application calls (app/1.0.0/api/ on the
 * market host) and the licence (RO) server, served by {@link StubServer}.
 * client.getCheckInfo: an update is available when the posted version is below the latest client
 * version (1 unless a test sets it). application.getUpdateTotal: counts the installed "id_version"
 * entries below the latest version a test set for that id. application.downloaded/installed/
 * updated: take applicationId and versionCode. The licence server (any path under /ro/, the URL the
 * engine hands over) always refuses: a text/xml reply whose header carries an error code and no
 * rights object.
 */
public final class MarketServerStub {
    private static final String API = "/app/1.0.0/api/";
    public static final String RO_PATH = "/ro/";
    private static int latestClientVersion = 1;
    private static final Map<String, Integer> latestApps = new HashMap<>();

    private MarketServerStub() {
    }

    /** Registers the market and licence paths and starts the server. */
    public static synchronized void start() {
        StubServer.register(API + "client.getCheckInfo", MarketServerStub::checkInfo);
        StubServer.register(API + "application.", MarketServerStub::application);
        StubServer.register(RO_PATH, MarketServerStub::refuseLicence);
        StubServer.start();
    }

    public static synchronized void reset() {
        latestClientVersion = 1;
        latestApps.clear();
    }

    public static synchronized void setLatestClientVersion(int version) {
        latestClientVersion = version;
    }

    public static synchronized void setLatestAppVersion(String appId, int version) {
        latestApps.put(appId, version);
    }

    private static StubServer.Reply json(JSONObject o) {
        return new StubServer.Reply(200, "application/json", o.toString());
    }

    private static synchronized StubServer.Reply checkInfo(StubServer.Request r) throws Exception {
        String version = r.param("version");
        if (version == null || r.param("imsi") == null) {
            return json(new JSONObject().put("stat", "ng").put("error", "S1"));
        }
        boolean update = Integer.parseInt(version) < latestClientVersion;
        return json(new JSONObject().put("stat", "ok").put("versionUpdateAvailable", String.valueOf(update))
                .put("marketUrl", "https://" + r.host + "/app/1.0.0/view/client.html?version=" + latestClientVersion));
    }

    private static synchronized StubServer.Reply application(StubServer.Request r) throws Exception {
        String method = r.path.substring(API.length());
        if (method.equals("application.getUpdateTotal")) {
            int total = 0;
            String installed = r.param("installed");
            for (String entry : installed == null ? new String[0] : installed.split(",")) {
                int cut = entry.lastIndexOf('_');
                Integer latest = cut < 0 ? null : latestApps.get(entry.substring(0, cut));
                if (latest != null && Integer.parseInt(entry.substring(cut + 1)) < latest) {
                    total++;
                }
            }
            return json(new JSONObject().put("stat", "ok").put("updateTotal", total));
        }
        if (method.matches("application\\.(downloaded|installed|updated)") && r.param("applicationId") != null
                && r.param("versionCode") != null) {
            return json(new JSONObject().put("stat", "ok"));
        }
        return json(new JSONObject().put("stat", "ng").put("error", "S1"));
    }

    /** The licence server: refuses every request, E01 when a field is missing, else E03 (no rights). */
    private static StubServer.Reply refuseLicence(StubServer.Request r) {
        boolean complete = r.param("appid") != null && r.param("buildnum") != null && r.param("imei") != null;
        String code = complete ? "E03" : "E01";
        return new StubServer.Reply(200, "text/xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><header code=\"" + code + "\"/></response>");
    }
}
