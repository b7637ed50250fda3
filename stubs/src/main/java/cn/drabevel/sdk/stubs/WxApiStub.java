package cn.drabevel.sdk.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the WeChat mini program server API (https://api.weixin.qq.com), not the real
 * service: access tokens for the apps in third/credentials.properties, sns/jscode2session for login
 * codes, wxa/business/getuserphonenumber for phone codes, and wxa/getwxacodeunlimit, whose PNG is
 * drawn from the scene and page. Login and phone codes come from a WeChat client, so here only a
 * test's own call ({@link #loginCode}, {@link #phoneCode}) issues them; each is good once.
 */
public final class WxApiStub implements HttpHandler {

	public static final WxApiStub INSTANCE = new WxApiStub();

	private final Map<String, String> loginCodes = new ConcurrentHashMap<>();

	private final Map<String, String> phoneCodes = new ConcurrentHashMap<>();

	private final SecureRandom random = new SecureRandom();

	private WxApiStub() {
	}

	/**
	 * A login code for a user, as wx.login gives it in the mini program.
	 */
	public String loginCode(String openId) {
		String code = UUID.randomUUID().toString().replace("-", "");
		// Codes stay good here until they are used, unlike real login codes, which lapse after
		// five minutes.
		loginCodes.put(code, openId);
		return code;
	}

	/**
	 * A phone-number code for a number, as the mini program's phone button gives it.
	 */
	public String phoneCode(String phoneNumber) {
		String code = UUID.randomUUID().toString().replace("-", "");
		phoneCodes.put(code, phoneNumber);
		return code;
	}

	private static JSONObject error(int code, String message) {
		JSONObject error = new JSONObject(true);
		error.put("errcode", code);
		error.put("errmsg", message);
		return error;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = StubServer.query(exchange);
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String path = exchange.getRequestURI().getPath();
		Object answer;
		switch (path) {
			case "/cgi-bin/token":
				answer = token(query);
				break;
			case "/sns/jscode2session":
				answer = session(query);
				break;
			case "/wxa/business/getuserphonenumber":
				answer = appOf(query) != null ? phone(JSON.parseObject(body), query)
						: invalidToken();
				break;
			case "/wxa/getwxacodeunlimit":
				answer = appOf(query) != null ? qrCode(JSON.parseObject(body))
						: invalidToken();
				break;
			default:
				answer = error(404, "not found");
		}
		if (answer instanceof byte[]) {
			StubServer.reply(exchange, 200, "image/png", (byte[]) answer);
		} else {
			StubServer.reply(exchange, 200, "application/json; charset=utf-8",
					((JSONObject) answer).toJSONString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String appOf(Map<String, String> query) {
		return StubCredentials.tokenOwner("wx", query.getOrDefault("access_token", ""));
	}

	private static JSONObject invalidToken() {
		return error(40001, "invalid credential, access_token is invalid or not latest");
	}

	private JSONObject checkApp(Map<String, String> query) {
		String secret = StubCredentials.secret("wx", query.get("appid"));
		if (secret == null) {
			return error(40013, "invalid appid");
		}
		return secret.equals(query.get("secret")) ? null : error(40125, "invalid appsecret");
	}

	private JSONObject token(Map<String, String> query) {
		JSONObject failure = checkApp(query);
		if (failure != null) {
			return failure;
		}
		JSONObject answer = new JSONObject(true);
		// Each call issues a fresh token and earlier tokens stay good until their own expiry,
		// whereas the real service keeps an old token good for only a short time after a new one
		// is issued.
		answer.put("access_token", StubCredentials.token("wx", query.get("appid"), 7200));
		answer.put("expires_in", 7200);
		return answer;
	}

	private JSONObject session(Map<String, String> query) {
		JSONObject failure = checkApp(query);
		if (failure != null) {
			return failure;
		}
		String openId = loginCodes.remove(query.getOrDefault("js_code", ""));
		if (openId == null) {
			return error(40029, "invalid code");
		}
		byte[] key = new byte[16];
		random.nextBytes(key);
		String sessionKey = Base64.getEncoder().encodeToString(key);
		JSONObject answer = new JSONObject(true);
		answer.put("session_key", sessionKey);
		answer.put("openid", openId);
		// A unionid is always returned here, built from the openid; the real service returns one
		// only when the app is bound to an open platform account, and it is not derived from the
		// openid.
		answer.put("unionid", "u" + openId);
		return answer;
	}

	private JSONObject phone(JSONObject body, Map<String, String> query) {
		String phoneNumber = phoneCodes.remove(body.getString("code") == null ? "" : body.getString("code"));
		if (phoneNumber == null) {
			return error(40029, "invalid code");
		}
		JSONObject watermark = new JSONObject(true);
		watermark.put("timestamp", System.currentTimeMillis() / 1000);
		watermark.put("appid", appOf(query));
		JSONObject phoneInfo = new JSONObject(true);
		phoneInfo.put("phoneNumber", phoneNumber);
		phoneInfo.put("purePhoneNumber", phoneNumber);
		// The country code is fixed at 86 here, whereas the real service gives the number's own
		// country code.
		phoneInfo.put("countryCode", "86");
		phoneInfo.put("watermark", watermark);
		JSONObject answer = error(0, "ok");
		answer.put("phone_info", phoneInfo);
		return answer;
	}

	/**
	 * A square PNG of the requested width whose 21x21 cell pattern comes from the SHA-256 of
	 * scene and page.
	 */
	private Object qrCode(JSONObject body) throws IOException {
		String scene = body.getString("scene");
		String page = body.getString("page");
		// An absent width reads as 0 here, whereas the real service falls back to 430 pixels.
		int width = body.getIntValue("width");
		if (scene == null || scene.isEmpty() || scene.length() > 32) {
			return error(40169, "invalid length for scene, or the data is not json string");
		}
		if (page != null && (page.startsWith("/") || !page.matches("[A-Za-z0-9_/-]+"))) {
			return error(41030, "invalid page");
		}
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("SHA-256").digest((scene + "|" + page).getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		BufferedImage image = new BufferedImage(width, width, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, width, width);
		graphics.setColor(Color.BLACK);
		int cells = 21;
		int cell = width / cells;
		for (int i = 0; i < cells * cells; i++) {
			if ((digest[(i / 8) % digest.length] >> (i % 8) & 1) == 1) {
				graphics.fillRect((i % cells) * cell, (i / cells) * cell, cell, cell);
			}
		}
		graphics.dispose();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ImageIO.write(image, "png", os);
		return os.toByteArray();
	}

}
