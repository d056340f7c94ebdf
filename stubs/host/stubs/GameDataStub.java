package stubs;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

/**
 * STAND-IN (test scope): the portal's game data API of the ticket build (base app/gs/1.0.0/), served by
 * {@link StubServer}: api/application.getInfo (applicationId -> the game's versionCode, availableDevice and
 * size in KB) and api/ticket/application.getUpdateInfo (applicationId, versionCode, optional apkCheck and
 * the common query's ticketAppVersion -> whether the game data and the APK are behind). The published
 * versions come from stubs/gamedata.json. Unknown game:
 * {"stat":"ng","error":"A1"}. The game data's licence (api/ticket/application.download.ro, where the download
 * begins) always refuses, as the licence server stand-in of {@link MarketServerStub} does.
 */
public final class GameDataStub {
    private static final String BASE = "/app/gs/1.0.0/api/";
    private static JSONObject data;

    private GameDataStub() {
    }

    /** Registers the paths and starts the server. */
    public static synchronized void start() {
        StubServer.register(BASE + "application.getInfo", GameDataStub::info);
        StubServer.register(BASE + "ticket/application.getUpdateInfo", GameDataStub::updateInfo);
        StubServer.register(BASE + "ticket/application.download.ro", GameDataStub::refuseLicence);
        StubServer.start();
    }

    private static synchronized JSONObject data() throws Exception {
        if (data == null) {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/gamedata.json")), StandardCharsets.UTF_8));
        }
        return data;
    }

    private static synchronized StubServer.Reply info(StubServer.Request r) throws Exception {
        JSONObject app = data().getJSONObject("applications").optJSONObject(String.valueOf(r.param("applicationId")));
        if (app == null) return json(new JSONObject().put("stat", "ng").put("error", "A1"));
        return json(new JSONObject().put("stat", "ok").put("application", new JSONObject()
                .put("versionCode", app.getString("versionCode")).put("availableDevice", app.getInt("availableDevice"))
                .put("size", app.getInt("size"))));
    }

    private static synchronized StubServer.Reply updateInfo(StubServer.Request r) throws Exception {
        JSONObject app = data().getJSONObject("applications").optJSONObject(String.valueOf(r.param("applicationId")));
        if (app == null || r.param("versionCode") == null) {
            return json(new JSONObject().put("stat", "ng").put("error", "A1"));
        }
        boolean behind = number(r.param("versionCode")) < number(app.getString("versionCode"));
        JSONObject apk = data().getJSONObject("apk");
        boolean apkBehind = "1".equals(r.param("apkCheck"))
                && number(r.param("ticketAppVersion")) < apk.getInt("versionCode");
        return json(new JSONObject().put("stat", "ok")
                .put("application", new JSONObject().put("updated", String.valueOf(behind)))
                .put("apk", new JSONObject().put("updated", String.valueOf(apkBehind))
                        .put("updateUrl", apkBehind ? apk.getString("updateUrl") : "")));
    }

    /** E01 when a field is missing, else E03 (no rights): never a rights object. */
    private static StubServer.Reply refuseLicence(StubServer.Request r) {
        boolean complete = r.param("appid") != null && r.param("buildnum") != null && r.param("imei") != null;
        return new StubServer.Reply(200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><header code=\""
                + (complete ? "E03" : "E01") + "\"/></response>");
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static StubServer.Reply json(JSONObject o) {
        return new StubServer.Reply(200, "application/json", o.toString());
    }
}
