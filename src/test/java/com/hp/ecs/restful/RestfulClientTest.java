/*
 * Runs RestfulClient against a local JDK HttpServer that is started before each test and stopped
 * after it. The server's single handler records every exchange and its request body into two lists
 * in arrival order, so last() and lastBody() show what the client actually sent. The tests cover
 * method names, headers, cookies, the charset chosen for text bodies and raw byte bodies. They
 * also cover preemptive and challenged Basic auth, redirects, and the message of the exception
 * thrown when the connection fails.
 */
package com.hp.ecs.restful;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.valrerio.restclient.bean.Response;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class RestfulClientTest {
	/**
	 * Header value the /auth path accepts; it is what Basic encoding of user and secret gives, and
	 * what sendWithAuth must produce.
	 */
	private static final String CREDENTIALS = "Basic " + Base64.getEncoder().encodeToString("user:secret".getBytes(StandardCharsets.UTF_8));

	private final RestfulClient client = new RestfulClient();
	private final List<HttpExchange> exchanges = new ArrayList<>();
	private final List<byte[]> bodies = new ArrayList<>();
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Records each request; /redirect sends on to /target, /auth asks for CREDENTIALS
		server.createContext("/", exchange -> {
			exchanges.add(exchange);
			bodies.add(exchange.getRequestBody().readAllBytes());
			String path = exchange.getRequestURI().getPath();
			int status = 200;
			if (path.equals("/redirect")) {
				exchange.getResponseHeaders().add("Location", "/target");
				status = 302;
			} else if (path.equals("/auth") && !CREDENTIALS.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"test\"");
				status = 401;
			}
			exchange.getResponseHeaders().add("X-Reply", "yes");
			byte[] reply = ("reached " + path).getBytes(StandardCharsets.UTF_8);
			// The fixed length lets the client read exactly the reply bytes, for example 13 for
			// reached /echo.
			exchange.sendResponseHeaders(status, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private HttpExchange last() {
		return exchanges.get(exchanges.size() - 1);
	}

	private String lastBody() {
		return new String(bodies.get(bodies.size() - 1), StandardCharsets.UTF_8);
	}

	private Map<String, String> contentType(String type) {
		Map<String, String> headers = new HashMap<>();
		headers.put("Content-Type", type);
		return headers;
	}

	/**
	 * Shorthand with no cookies and false as the last argument of setupRequest.
	 */
	private Response send(String method, String path, Map<String, String> headers, String body) throws RestFCException {
		return client.executeRequest(client.setupRequest(method, url(path), headers, new HashMap<>(), body, false));
	}

	@Test
	public void sendsTextBodyHeadersAndCookies() throws RestFCException {
		Map<String, String> headers = contentType("application/json");
		headers.put("X-Test", "1");
		Map<String, String> cookies = new LinkedHashMap<>();
		cookies.put("a", "1");
		cookies.put("b", "2");
		// The lowercase method name still arrives as POST, and the insertion order of the cookie
		// map sets the order in the Cookie header.
		Response response = client.executeRequest(client.setupRequest("post", url("/echo"), headers, cookies, "{\"name\":\"é\"}", true));
		assertEquals("POST", last().getRequestMethod());
		assertEquals("1", last().getRequestHeaders().getFirst("X-Test"));
		assertEquals("a=1; b=2", last().getRequestHeaders().getFirst("Cookie"));
		assertEquals("application/json; charset=UTF-8", last().getRequestHeaders().getFirst("Content-Type"));
		assertEquals("{\"name\":\"é\"}", lastBody());
		assertEquals(200, response.getStatusCode());
		assertEquals(List.of("yes"), response.getHeaders().get("X-Reply"));
		assertEquals("reached /echo", new String(response.getResponseBody(), StandardCharsets.UTF_8));

		// A type with parameters falls to text/plain UTF-8; text/plain itself goes in ISO-8859-1
		send("PUT", "/echo", contentType("application/json; charset=UTF-8"), "é");
		assertEquals("text/plain; charset=UTF-8", last().getRequestHeaders().getFirst("Content-Type"));
		assertEquals("é", lastBody());
		send("PATCH", "/echo", contentType("text/plain"), "é");
		assertEquals("text/plain; charset=ISO-8859-1", last().getRequestHeaders().getFirst("Content-Type"));
		// ISO-8859-1 turns é into the single byte 0xE9, where UTF-8 would give two bytes.
		assertArrayEquals(new byte[] { (byte) 0xE9 }, bodies.get(bodies.size() - 1));

		// A GET carries no body even when one is supplied.
		send("GET", "/echo", contentType("application/json"), "{}");
		assertEquals("GET", last().getRequestMethod());
		assertEquals(0, bodies.get(bodies.size() - 1).length);
		// An empty method name falls back to GET.
		send("", "/echo", contentType("application/json"), "{}");
		assertEquals("GET", last().getRequestMethod());
	}

	@Test
	public void sendsByteBodyUnchanged() throws RestFCException {
		// Bytes that are not valid text check that the body is sent without any re-encoding.
		byte[] body = { 0, 1, (byte) 0xFF, 'x' };
		Response response = client.executeRequest(client.setupRequest("PUT", url("/bytes"), contentType("application/octet-stream"), new HashMap<>(), body, false));
		assertEquals(200, response.getStatusCode());
		assertArrayEquals(body, bodies.get(0));
		// The header supplied is not what goes out: the request carries application/x-amf with
		// UTF-8 instead of octet-stream.
		assertEquals("application/x-amf; charset=UTF-8", last().getRequestHeaders().getFirst("Content-Type"));
	}

	/**
	 * Fills the auth map that setupRequest reads by key; only preemptive and realm vary between
	 * calls.
	 */
	private Response sendWithAuth(String preemptive, String realm) throws RestFCException {
		Map<String, String> auth = new HashMap<>();
		auth.put("type", "Basic");
		auth.put("username", "user");
		auth.put("password", "secret");
		auth.put("preemptive", preemptive);
		auth.put("realm", realm);
		return client.executeRequest(client.setupRequest("GET", url("/auth"), new HashMap<>(), new HashMap<>(), "", false, auth));
	}

	@Test
	public void givesBasicAuth() throws RestFCException {
		assertEquals(200, sendWithAuth("true", "test").getStatusCode());
		// Preemptive credentials go with the first request, so the server sees one exchange.
		assertEquals(1, exchanges.size());
		assertEquals(CREDENTIALS, last().getRequestHeaders().getFirst("Authorization"));

		exchanges.clear();
		assertEquals(200, sendWithAuth("false", "test").getStatusCode());
		// Without preemption the first request goes bare and gets 401, and the retry with
		// credentials is the second exchange.
		assertEquals(2, exchanges.size());
		assertNull(exchanges.get(0).getRequestHeaders().getFirst("Authorization"));

		// A challenge for realm test does not match credentials limited to realm other, so no
		// retry happens and the 401 is returned.
		assertEquals(401, sendWithAuth("false", "other").getStatusCode());
	}

	@Test
	public void followsRedirects() throws RestFCException {
		Response response = send("GET", "/redirect", new HashMap<>(), "");
		assertEquals(200, response.getStatusCode());
		// The client followed the 302 to /target, so the last recorded request is there.
		assertEquals("/target", last().getRequestURI().getPath());
	}

	@Test
	public void condensesErrors() {
		// Stopping the server first makes the connection fail.
		server.stop(0);
		try {
			send("GET", "/echo", new HashMap<>(), "");
			fail();
		} catch (RestFCException e) {
			// The whole message must be one line: it starts with java.net.ConnectException,
			// followed by ::Caused by: and some cause text.
			assertTrue(e.getMessage(), e.getMessage().matches("java\\.net\\.ConnectException[^\n]*::Caused by: [^\n]+"));
		}
	}
}
