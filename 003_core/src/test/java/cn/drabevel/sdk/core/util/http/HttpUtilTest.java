/*
 * Tests HttpUtil against a local server that echoes each request as one pipe-separated line. The
 * line holds the method, raw query, X-Test header, Content-Type and body, so each assertion sees
 * exactly what the client sent. One server serves the whole class. Teardown also calls
 * headers(null) on the shared HttpUtil instance.
 */
package cn.drabevel.sdk.core.util.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.drabevel.sdk.core.base.BaseResult;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HttpUtilTest {

	private static HttpServer server;

	private static String base;

	/** Echoes method, query, a header, the content type and the body; /missing answers 404, /nobody 204. */
	@BeforeAll
	static void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().equals("/nobody")) {
				// A length of -1 means no body at all, as a 204 requires.
				exchange.sendResponseHeaders(204, -1);
				exchange.close();
				return;
			}
			byte[] body = exchange.getRequestBody().readAllBytes();
			// Missing parts appear as the literal text null, and the expected strings rely on
			// this.
			String reply = exchange.getRequestMethod() + "|" + exchange.getRequestURI().getRawQuery() + "|"
					+ exchange.getRequestHeaders().getFirst("X-Test") + "|"
					+ exchange.getRequestHeaders().getFirst("Content-Type") + "|"
					+ new String(body, StandardCharsets.UTF_8);
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
			// /missing still sends the echo body with its 404, so tests can check that an error
			// result keeps the body.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200,
					bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterAll
	static void stop() {
		server.stop(0);
		// Resets the headers on the shared instance, so later users of getInstance start without
		// X-Test.
		HttpUtil.getInstance().headers(null);
	}

	@Test
	void getSendsQueriesAndHeaders() {
		BaseResult result = HttpUtil.getInstance().headers(Map.of("X-Test", "yes"))
				.doGet(base + "/get", Map.of("name", "张 三"));
		assertTrue(result.isSuccess());
		// The space is encoded as + and the non-ASCII characters as UTF-8 percent bytes.
		// Content-Type is null because this GET sends none.
		assertEquals("GET|name=%E5%BC%A0+%E4%B8%89|yes|null|", result.getData());
		// another caller's request does not carry those headers
		assertEquals("GET|null|null|null|", HttpUtil.getInstance().doGet(base + "/get").getData());
	}

	@Test
	void postJsonFormAndBytes() {
		// A map body is sent as compact JSON with an application/json content type.
		String json = (String) HttpUtil.getInstance().doPost(base + "/json", Map.of("a", 1)).getData();
		assertTrue(json.startsWith("POST|null|null|application/json"), json);
		assertTrue(json.endsWith("|{\"a\":1}"), json);

		// The form body is URL-encoded, so the space in "v w" becomes +.
		String form = (String) HttpUtil.getInstance().doPostForm(base + "/form", Map.of("k", "v w")).getData();
		assertTrue(form.contains("application/x-www-form-urlencoded") && form.endsWith("|k=v+w"), form);

		// With a null second argument, the byte array is posted unchanged as the body.
		String bytes = (String) HttpUtil.getInstance().doPost(base + "/bytes", null, new byte[] { 'x', 'y' })
				.getData();
		assertTrue(bytes.endsWith("|xy"), bytes);
	}

	@Test
	void multipartUploadCarriesFieldsAndFile(@TempDir Path dir) throws Exception {
		File file = dir.resolve("a.txt").toFile();
		Files.writeString(file.toPath(), "file-content");
		// The query map goes into the URL. The text fields and the file become multipart parts
		// carrying name, and for the file also filename.
		String reply = (String) HttpUtil.getInstance()
				.doFilePost(base + "/upload", Map.of("q", "1"), Map.of("field", "carol 张三"), Map.of("file", file))
				.getData();
		assertTrue(reply.startsWith("POST|q=1|null|multipart/form-data"), reply);
		assertTrue(reply.contains("name=\"field\"") && reply.contains("carol 张三"), reply);
		assertTrue(reply.contains("filename=\"a.txt\"") && reply.contains("file-content"), reply);
	}

	@Test
	void nonOkStatusBecomesErrorWithStatusText() {
		BaseResult result = HttpUtil.getInstance().doGet(base + "/missing");
		assertFalse(result.isSuccess());
		assertEquals(404, result.getCode());
		// A 404 gives an error result whose code is the HTTP status and whose message carries the
		// reason phrase. The echoed body is still returned as data.
		assertEquals("接口请求错误：Not Found（找不到）", result.getMessage());
		assertEquals("GET|null|null|null|", result.getData());

		BaseResult noContent = HttpUtil.getInstance().doGet(base + "/nobody");
		// A 204 keeps its status as the code, and its data is null because there is no body.
		assertEquals(204, noContent.getCode());
		assertNull(noContent.getData());
	}

}
