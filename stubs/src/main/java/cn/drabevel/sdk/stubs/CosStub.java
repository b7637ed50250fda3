/*
 * The bucket name comes from the Host header, and GET is answered before any signature check.
 * Every other method must pass authenticate first, and all requests share one object map.
 */
package cn.drabevel.sdk.stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for Tencent Cloud COS (https://&lt;bucket&gt;.cos.&lt;region&gt;.myqcloud.com), not the
 * real service: the bucket in third/credentials.properties takes PUT object and multi-object delete
 * (POST /?delete) signed with COS request signatures (q-sign-algorithm=sha1) by the SecretId set up
 * there, and serves its objects to anyone by GET, as a public-read bucket. Objects live in memory.
 */
public final class CosStub implements HttpHandler {

	public static final CosStub INSTANCE = new CosStub();

	private static final Pattern KEY = Pattern.compile("<Key>([^<]*)</Key>");

	private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

	private CosStub() {
	}

	private static String hex(byte[] bytes) {
		return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
	}

	private static String hmacSha1(String key, String data) throws GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
				+ "</Message><RequestId>" + UUID.randomUUID() + "</RequestId></Error>";
		StubServer.reply(exchange, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String bucket = host.substring(0, host.indexOf(".cos."));
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		byte[] body = exchange.getRequestBody().readAllBytes();
		exchange.getResponseHeaders().set("x-cos-request-id", UUID.randomUUID().toString());
		if (!bucket.equals(StubCredentials.secret("cos", "bucket"))) {
			error(exchange, 404, "NoSuchBucket", "The specified bucket does not exist.");
			return;
		}
		if ("GET".equals(method)) {
			// Every object comes back as application/octet-stream; COS returns the Content-Type
			// given at upload, which this stub does not keep.
			byte[] object = objects.get(path.substring(1));
			if (object == null) {
				error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
			} else {
				StubServer.reply(exchange, 200, "application/octet-stream", object);
			}
			return;
		}
		String refusal = authenticate(exchange, method, path);
		if (refusal != null) {
			error(exchange, 403, refusal.substring(0, refusal.indexOf(':')), refusal.substring(refusal.indexOf(':') + 1));
			return;
		}
		if ("PUT".equals(method)) {
			objects.put(path.substring(1), body);
			try {
				exchange.getResponseHeaders().set("ETag", "\"" + hex(MessageDigest.getInstance("MD5").digest(body)) + "\"");
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
			StubServer.reply(exchange, 200, "application/xml", new byte[0]);
		} else if ("POST".equals(method) && StubServer.query(exchange).containsKey("delete")) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DeleteResult>");
			Matcher matcher = KEY.matcher(new String(body, StandardCharsets.UTF_8));
			while (matcher.find()) {
				objects.remove(matcher.group(1));
				xml.append("<Deleted><Key>").append(matcher.group(1)).append("</Key></Deleted>");
			}
			StubServer.reply(exchange, 200, "application/xml",
					xml.append("</DeleteResult>").toString().getBytes(StandardCharsets.UTF_8));
		} else {
			error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed.");
		}
	}

	/**
	 * Checks the request signature; null when it holds, else "Code:Message".
	 */
	private String authenticate(HttpExchange exchange, String method, String path) {
		Map<String, String> auth = StubServer.parseForm(exchange.getRequestHeaders().getFirst("Authorization"));
		String secretKey = StubCredentials.secret("cos", auth.get("q-ak"));
		if (secretKey == null) {
			return "InvalidAccessKeyId:The access key Id format you provided is invalid.";
		}
		String[] signTime = auth.getOrDefault("q-sign-time", "0;0").split(";");
		long now = System.currentTimeMillis() / 1000;
		if (now < Long.parseLong(signTime[0]) - 60 || now > Long.parseLong(signTime[1])) {
			return "RequestTimeTooSkewed:The difference between the request time and the server's time is too large.";
		}
		Headers headers = exchange.getRequestHeaders();
		Map<String, String> query = StubServer.query(exchange);
		String formatHeaders = format(auth.get("q-header-list"), name -> headers.getFirst(name));
		String formatParams = format(auth.get("q-url-param-list"), query::get);
		try {
			String formatted = method.toLowerCase() + "\n" + URLDecoder.decode(path, StandardCharsets.UTF_8) + "\n"
					+ formatParams + "\n" + formatHeaders + "\n";
			String stringToSign = "sha1\n" + auth.get("q-sign-time") + "\n"
					+ hex(MessageDigest.getInstance("SHA-1").digest(formatted.getBytes(StandardCharsets.UTF_8))) + "\n";
			String signature = hmacSha1(hmacSha1(secretKey, auth.get("q-key-time")), stringToSign);
			return signature.equals(auth.get("q-signature")) ? null
					: "SignatureDoesNotMatch:The Signature you specified is invalid.";
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String format(String names, java.util.function.Function<String, String> values) {
		Map<String, String> sorted = new TreeMap<>();
		if (names != null && !names.isEmpty()) {
			for (String name : names.split(";")) {
				String value = values.apply(name);
				sorted.put(name, encode(value == null ? "" : value.trim()));
			}
		}
		StringBuilder text = new StringBuilder();
		sorted.forEach((name, value) -> text.append(text.length() == 0 ? "" : "&").append(name).append('=').append(value));
		return text.toString();
	}

}
