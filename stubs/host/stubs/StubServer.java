package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN (test scope): the servers the app talks to (portal, store, market, push status, ...) do not
 * exist here. This is one small HTTPS (port 443) and HTTP (port 80) server on the address in the system
 * property "stubs.address" (default 127.0.0.1); stubs/hosts points the code's host names at it, and
 * stubs/stubs.p12 (password "stubpass") is its certificate and the JVM's trust store.
 * Each area adds its paths with {@link #register}; the longest registered path prefix answers, whatever
 * the host. {@link #start} is idempotent, also across Robolectric sandboxes: the routes live in one
 * JVM-wide table, and a later registration of a prefix replaces the earlier one.
 */
public final class StubServer {
    /** Computes the answer to one request. */
    public interface Route {
        Reply answer(Request request) throws Exception;
    }

    /** One request as the server read it. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final byte[] body;
        /** Query and form (application/x-www-form-urlencoded body) parameters; the form wins. */
        public final Map<String, String> params = new LinkedHashMap<>();
        /** Header names in lower case, first value. */
        public final Map<String, String> headers = new TreeMap<>();

        Request(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            host = headers.getOrDefault("host", "");
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            parseForm(ex.getRequestURI().getRawQuery());
            String type = headers.getOrDefault("content-type", "application/x-www-form-urlencoded");
            if ("POST".equals(method) && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseForm(String form) {
            if (form == null) return;
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The value of one cookie of the Cookie header, or null. */
        public String cookie(String name) {
            String all = header("cookie");
            if (all == null) return null;
            for (String c : all.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
            return null;
        }
    }

    /** One answer: status, content type, body and extra headers. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static final String ROUTES = "stubs.server.routes";
    private static final String STARTED = "stubs.server.started";
    /** The last request per path, for the tests of this class loader. */
    private static final Map<String, Request> LAST = Collections.synchronizedMap(new LinkedHashMap<>());

    private StubServer() {
    }

    @SuppressWarnings("unchecked")
    private static Map<String, HttpHandler> routes() {
        synchronized (System.getProperties()) {
            Object map = System.getProperties().get(ROUTES);
            if (map == null) {
                map = new ConcurrentHashMap<String, HttpHandler>();
                System.getProperties().put(ROUTES, map);
            }
            return (Map<String, HttpHandler>) map;
        }
    }

    /** Answers the requests whose path starts with pathPrefix through route. */
    public static void register(String pathPrefix, Route route) {
        routes().put(pathPrefix, ex -> serve(ex, route));
    }

    /** The last request whose path ends with pathSuffix, or null. */
    public static Request lastRequest(String pathSuffix) {
        Request last = null;
        synchronized (LAST) {
            for (Map.Entry<String, Request> e : LAST.entrySet()) {
                if (e.getKey().endsWith(pathSuffix)) last = e.getValue();
            }
        }
        return last;
    }

    /** Starts both servers once per JVM. */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(STARTED) != null) return;
            try {
                String address = System.getProperty("stubs.address", "127.0.0.1");
                char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "stubpass").toCharArray();
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/stubs.p12"))) {
                    ks.load(in, pass);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, pass);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
                Map<String, HttpHandler> routes = routes();
                HttpHandler dispatch = ex -> dispatch(routes, ex);
                for (HttpServer s : new HttpServer[] { https, http }) {
                    s.createContext("/", dispatch);
                    s.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "stubs-server");
                        t.setDaemon(true);
                        return t;
                    }));
                    s.start();
                }
                System.getProperties().put(STARTED, Boolean.TRUE);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
    }

    private static void dispatch(Map<String, HttpHandler> routes, HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String best = null;
        for (String prefix : routes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
        }
        if (best == null) {
            send(ex, new Reply(404, "text/plain", "no stand-in for " + path));
        } else {
            routes.get(best).handle(ex);
        }
    }

    private static void serve(HttpExchange ex, Route route) throws IOException {
        Reply reply;
        try {
            Request request = new Request(ex);
            LAST.remove(request.path);
            LAST.put(request.path, request);
            reply = route.answer(request);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e));
        }
        send(ex, reply);
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
