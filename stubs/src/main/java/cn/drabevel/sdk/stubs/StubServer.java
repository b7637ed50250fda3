package cn.drabevel.sdk.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in server (not a real service): listens on 127.0.0.1:80 and 127.0.0.1:443 (TLS, with the
 * certificate in stubs-keystore.p12) and hands each request to the stand-in registered for its Host
 * header. Clients reach it through stubs/hosts (-Djdk.net.hosts.file) and trust it through
 * stubs/truststore.p12 (-Djavax.net.ssl.trustStore). Tests call {@link #start()}; as a process it
 * runs through {@link #main(String[])}.
 */
public final class StubServer {

	private static final Map<String, HttpHandler> HANDLERS = new ConcurrentHashMap<>();

	private static HttpServer http;

	private static HttpsServer https;

	private StubServer() {
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-ins listening on 127.0.0.1:80 and 127.0.0.1:443 for " + HANDLERS.keySet());
	}

	/**
	 * Starts both listeners once per JVM, with every stand-in registered.
	 */
	public static synchronized void start() throws Exception {
		if (http != null) {
			return;
		}
		HANDLERS.put("whois.pconline.com.cn", new IpLookupStub());
		HANDLERS.put("openapi.alipay.com", AliPayStub.INSTANCE);
		HANDLERS.put("api.mch.weixin.qq.com", WxPayStub.INSTANCE);
		HANDLERS.put("api.weixin.qq.com", WxApiStub.INSTANCE);
		HANDLERS.put("dysmsapi.aliyuncs.com", AliyunStub.INSTANCE);
		HANDLERS.put("dm.aliyuncs.com", AliyunStub.INSTANCE);
		HANDLERS.put("oapi.dingtalk.com", DingTalkStub.INSTANCE);
		HANDLERS.put("api.dingtalk.com", DingTalkStub.INSTANCE);
		HANDLERS.put("aip.baidubce.com", BaiduAipStub.INSTANCE);
		HANDLERS.put("test-1250000000.cos.ap-guangzhou.myqcloud.com", CosStub.INSTANCE);

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", StubServer::dispatch);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = StubServer.class.getResourceAsStream("/stubs-keystore.p12")) {
			keyStore.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, "changeit".toCharArray());
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		https.createContext("/", StubServer::dispatch);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
	}

	private static void dispatch(HttpExchange exchange) throws IOException {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
			HttpHandler handler = HANDLERS.get(host);
			if (handler == null) {
				reply(exchange, 404, "text/plain", ("no stand-in for host " + host).getBytes(StandardCharsets.UTF_8));
				return;
			}
			handler.handle(exchange);
		} catch (RuntimeException e) {
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	/**
	 * Sends a whole answer.
	 */
	public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			exchange.getResponseBody().write(body);
		}
	}

	/**
	 * The query parameters of a request, URL-decoded as UTF-8.
	 */
	public static Map<String, String> query(HttpExchange exchange) {
		return parseForm(exchange.getRequestURI().getRawQuery());
	}

	/**
	 * Parses URL-encoded key=value pairs (a query or a form body) as UTF-8.
	 */
	public static Map<String, String> parseForm(String raw) {
		Map<String, String> params = new LinkedHashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

}
