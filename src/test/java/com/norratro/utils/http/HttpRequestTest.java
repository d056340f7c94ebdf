package com.norratro.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.CookieManager;


import com.norratro.utils.android.PrefsStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
	private HttpServer server;
	private String base;
	private final StringBuilder seen = new StringBuilder();
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; base then uses the real one.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			seen.append(exchange.getRequestMethod()).append(' ').append(exchange.getRequestURI()).append('\n')
					.append(new String(body, StandardCharsets.UTF_8)).append('\n')
					.append(exchange.getRequestHeaders().getFirst("User-Agent")).append('\n')
					.append(exchange.getRequestHeaders().getFirst("Cookie")).append('\n')
					.append(exchange.getRequestHeaders().getFirst("X-Test"));
			boolean missing = exchange.getRequestURI().getPath().endsWith("missing");
			byte[] reply = (missing ? "no" : "hello " + body.length).getBytes(StandardCharsets.UTF_8);
			// The cookie is sent with 404 replies too.
			exchange.getResponseHeaders().add("Set-Cookie", "ryoma_app_store_session_key=s3; path=/");
			exchange.sendResponseHeaders(missing ? 404 : 200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
		// RequestQuery supplies the IMEI, IMSI and query strings the request adds.
		RequestQuery.initQuery(context);
		SessionCookie.ensureCookieSyncManager(context);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void postSendsBodyQueryHeadersAndCookieAndReadsTheReply() {
		CookieManager.getInstance().setCookie(base, "ryoma_app_store_session_key=s1");
		HttpRequest request = new HttpRequest(context);
		assertEquals(0, request.connect(base + "?a=b c", 2, 7));
		request.setPostKey("name");
		request.setPostValue("x&y");
		request.addHeader("X-Test:yes");
		request.runConnect();

		String[] lines = seen.toString().split("\n");
		// The space in the query goes out as '+', and IMEI and IMSI are appended after the URL's
		// own query.
		assertEquals("POST /api?a=b+c&" + RequestQuery.getImei() + "&" + RequestQuery.getImsi(), lines[0]);
		assertTrue(lines[1], lines[1].startsWith(RequestQuery.getQuery()));
		// The body starts with the standard query and ends with name=x%26y, the encoded x&y.
		assertTrue(lines[1], lines[1].endsWith("name=x%26y"));
		assertTrue(lines[2].startsWith("VIVIDRuntime/"));
		assertEquals("ryoma_app_store_session_key=s1", lines[3]);
		assertEquals("yes", lines[4]);

		assertEquals(200, request.getResponseCode());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// getReadSize drops to 0 once the reply has been read; getNextBody reads the next chunk.
		while (request.getReadSize() > 0) {
			body.write(request.getBody(), 0, request.getReadSize());
			request.getNextBody();
		}
		// The body is ASCII, so its line length equals the byte count the server echoed.
		assertEquals("hello " + lines[1].length(), body.toString());
		assertTrue(request.getHeader("Set-Cookie").contains("s3"));
		// The session cookie from Set-Cookie is stored encrypted under local_lsik.
		assertEquals("ryoma_app_store_session_key=s3",
				PrefsStore.getDecrypted(context, "local_lsik", "nvme0oda4tyu3gjs"));
	}

	@Test
	public void getAppendsTheQueryAndAnErrorStatusGivesNoBody() {
		HttpRequest request = new HttpRequest(context);
		request.connect(base + "/missing", 0, 0);
		// After connect with 0, 0 the request goes out as a GET, and setPostKey refuses it with
		// -17.
		assertEquals(-17, request.setPostKey("k"));
		request.runConnect();
		assertTrue(seen.toString().startsWith("GET /api/missing?" + RequestQuery.getImei() + "&"
				+ RequestQuery.getImsi() + "&" + RequestQuery.getQuery()));
		assertEquals(404, request.getResponseCode());
		// An error status gives no readable body.
		assertEquals(0, request.getReadSize());
	}

	@Test
	public void notHttpIsRefused() {
		// A scheme other than http is refused with -17.
		assertEquals(-17, new HttpRequest(context).connect("ftp://example/", 0, 0));
	}
}
