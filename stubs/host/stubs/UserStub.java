package stubs;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN (test scope): the portal's user number, POST or GET https://market host/app/1.0.0/api/user.getUserNo,
 * served by {@link StubServer}. The signed-in user is the session cookie ryoma_app_store_session_key: each
 * session gets its own number, in the order they are first seen, and keeps it. Without a session the answer
 * is {"stat":"ng","error":"S1"}.
 */
public final class UserStub {
    private static final String PATH = "/app/1.0.0/api/user.getUserNo";
    private static final Map<String, String> users = new HashMap<>();

    private UserStub() {
    }

    /** Registers the user number path and starts the server. */
    public static synchronized void start() {
        StubServer.register(PATH, UserStub::answer);
        StubServer.start();
    }

    static synchronized StubServer.Reply answer(StubServer.Request request) {
        String session = request.cookie("ryoma_app_store_session_key");
        if (session == null || session.isEmpty()) {
            return new StubServer.Reply(200, "application/json", "{\"stat\":\"ng\",\"error\":\"S1\"}");
        }
        String userNo = users.computeIfAbsent(session, s -> Integer.toString(1000001 + users.size()));
        return new StubServer.Reply(200, "application/json", "{\"stat\":\"ok\",\"userNo\":\"" + userNo + "\"}");
    }
}
