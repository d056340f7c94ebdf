package stubs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * STAND-IN (test scope): the jacket server's footer skin, GET or POST http(s)://jacket host/client/android/
 * footer.zip, footer_m.zip or footer_h.zip?width=W, served by {@link StubServer}. The skin is the one the app
 * bundles (assets/ggee/footer/footer.zip: footer.json and PNGs; one image size for every width), with its page
 * links pointed at the host that was asked. Each answer carries an ETag (a hash of the zip) and an Expires
 * header {@link #maxAgeSeconds} ahead; a request whose If-None-Match names the current ETag gets 304.
 */
public final class FooterStub {
    private static final String PATH = "/client/android/footer";
    private static final String SKIN = "assets/ggee/footer/footer.zip";
    private static final String SKIN_HOST = "g-jacket.platform.example";

    /** How long a client may keep the skin without asking again. */
    public static volatile long maxAgeSeconds = 3600;

    private FooterStub() {
    }

    /** Registers the footer path and starts the server. */
    public static synchronized void start() {
        StubServer.register(PATH, FooterStub::answer);
        StubServer.start();
    }

    static StubServer.Reply answer(StubServer.Request request) throws Exception {
        if (!request.path.matches(PATH + "(_m|_h)?\\.zip")) {
            return new StubServer.Reply(404, "text/plain", "no such skin: " + request.path);
        }
        byte[] zip = skin(request.host.replaceFirst(":\\d+$", ""));
        StringBuilder hash = new StringBuilder("\"");
        for (byte b : MessageDigest.getInstance("SHA-1").digest(zip)) {
            hash.append(String.format("%02x", b));
        }
        String etag = hash.append('"').toString();
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        String expires = http.format(new Date(System.currentTimeMillis() + maxAgeSeconds * 1000));
        boolean unchanged = etag.equals(request.header("If-None-Match"));
        return new StubServer.Reply(unchanged ? 304 : 200, "application/zip", unchanged ? new byte[0] : zip)
                .header("ETag", etag).header("Expires", expires);
    }

    /** The bundled skin, its footer.json's links moved to host. */
    private static byte[] skin(String host) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipFile in = new ZipFile(SKIN); ZipOutputStream zip = new ZipOutputStream(out)) {
            for (ZipEntry e : java.util.Collections.list(in.entries())) {
                byte[] data = in.getInputStream(e).readAllBytes();
                if (e.getName().equals("footer.json")) {
                    data = new String(data, StandardCharsets.UTF_8).replace("//" + SKIN_HOST + "/", "//" + host + "/")
                            .getBytes(StandardCharsets.UTF_8);
                }
                ZipEntry copy = new ZipEntry(e.getName());
                copy.setTime(e.getTime());
                zip.putNextEntry(copy);
                zip.write(data);
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
