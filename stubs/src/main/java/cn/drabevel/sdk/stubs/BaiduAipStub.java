/*
 * One singleton handler answers every path: the token endpoint first, then a token check that runs
 * before the face paths are matched, so a bad token gets error 110 on any other path.
 */
package cn.drabevel.sdk.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Baidu AI open platform (https://aip.baidubce.com), not the real service: OAuth
 * tokens for the API keys in third/credentials.properties, and a plain face match and face verify.
 * It finds no faces: the match score comes from how alike the two pictures are (an 8x8 average
 * hash), the liveness from the picture's contrast. Bad tokens and bad pictures get Baidu's error
 * codes.
 */
public final class BaiduAipStub implements HttpHandler {

	public static final BaiduAipStub INSTANCE = new BaiduAipStub();

	private BaiduAipStub() {
	}

	private static JSONObject error(int code, String message) {
		JSONObject error = new JSONObject(true);
		error.put("error_code", code);
		error.put("error_msg", message);
		return error;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = StubServer.query(exchange);
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		JSONObject answer;
		if ("/oauth/2.0/token".equals(path)) {
			String secret = StubCredentials.secret("baidu", query.get("client_id"));
			if (secret == null || !secret.equals(query.get("client_secret"))) {
				status = 401;
				answer = new JSONObject(true);
				answer.put("error", "invalid_client");
				answer.put("error_description", secret == null ? "unknown client id" : "Client authentication failed");
			} else {
				answer = new JSONObject(true);
				answer.put("access_token", "24." + StubCredentials.token("baidu", query.get("client_id"), 2592000));
				answer.put("expires_in", 2592000);
				answer.put("scope", "public brain_all_scope vis-faceverify_faceverify_h5-face-liveness");
			}
		} else if (StubCredentials.tokenOwner("baidu", query.getOrDefault("access_token", "").replaceFirst("^24\\.", "")) == null) {
			answer = error(110, "Access token invalid or no longer valid");
		} else if ("/rest/2.0/face/v3/match".equals(path)) {
			answer = face(body, 2, true);
		} else if ("/rest/2.0/face/v3/faceverify".equals(path)) {
			answer = face(body, 1, false);
		} else {
			answer = error(3, "Unsupported openapi method");
		}
		StubServer.reply(exchange, status, "application/json; charset=utf-8",
				answer.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject face(String body, int count, boolean match) {
		JSONArray images;
		try {
			images = JSON.parseArray(body);
		} catch (RuntimeException e) {
			return error(222200, "request body should be json format");
		}
		if (images == null || images.size() != count) {
			return error(222001, "param[image] is null");
		}
		BufferedImage[] pictures = new BufferedImage[count];
		JSONArray faces = new JSONArray();
		for (int i = 0; i < count; i++) {
			// Every entry is read as Base64 here and its image_type is ignored; Baidu also takes
			// URL and FACE_TOKEN entries, which this stub turns down with 222203.
			String image = images.getJSONObject(i).getString("image");
			try {
				byte[] bytes = Base64.getDecoder().decode(image);
				pictures[i] = ImageIO.read(new ByteArrayInputStream(bytes));
				JSONObject face = new JSONObject(true);
				face.put("face_token", String.format("%032x",
						new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))));
				faces.add(face);
			} catch (IllegalArgumentException | IOException | NullPointerException | NoSuchAlgorithmException e) {
				pictures[i] = null;
			}
			if (pictures[i] == null) {
				return error(222203, "image check fail");
			}
		}
		JSONObject result = new JSONObject(true);
		if (match) {
			long a = averageHash(pictures[0]);
			long b = averageHash(pictures[1]);
			result.put("score", BigDecimal.valueOf(100.0 * (64 - Long.bitCount(a ^ b)) / 64).setScale(2, RoundingMode.HALF_UP));
		} else {
			result.put("face_liveness", BigDecimal.valueOf(contrast(pictures[0])).setScale(4, RoundingMode.HALF_UP));
			JSONObject thresholds = new JSONObject(true);
			thresholds.put("frr_1e-4", 0.05);
			thresholds.put("frr_1e-3", 0.3);
			thresholds.put("frr_1e-2", 0.9);
			result.put("thresholds", thresholds);
		}
		result.put("face_list", faces);
		JSONObject answer = error(0, "SUCCESS");
		answer.put("log_id", System.nanoTime());
		answer.put("timestamp", System.currentTimeMillis() / 1000);
		answer.put("result", result);
		return answer;
	}

	private static int gray(BufferedImage image, int x, int y) {
		int rgb = image.getRGB(x, y);
		return ((rgb >> 16 & 0xff) * 299 + (rgb >> 8 & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
	}

	/**
	 * 64 bits: whether each cell of an 8x8 grid is brighter than the picture's mean.
	 */
	private static long averageHash(BufferedImage image) {
		int[] cells = new int[64];
		for (int i = 0; i < 64; i++) {
			cells[i] = gray(image, (i % 8) * image.getWidth() / 8, (i / 8) * image.getHeight() / 8);
		}
		double mean = java.util.Arrays.stream(cells).average().orElse(0);
		long hash = 0;
		for (int i = 0; i < 64; i++) {
			hash = cells[i] > mean ? hash | (1L << i) : hash;
		}
		return hash;
	}

	/**
	 * The standard deviation of the picture's brightness, scaled to 0..1.
	 */
	private static double contrast(BufferedImage image) {
		double sum = 0;
		double squares = 0;
		int n = image.getWidth() * image.getHeight();
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int g = gray(image, x, y);
				sum += g;
				squares += (double) g * g;
			}
		}
		double mean = sum / n;
		return Math.min(1.0, Math.sqrt(Math.max(0, squares / n - mean * mean)) / 128);
	}

}
