package cn.drabevel.sdk.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the WeChat Pay V3 merchant API (https://api.mch.weixin.qq.com), not the real
 * service. It knows the merchants in wxpay/merchants.properties and checks each request's
 * WECHATPAY2-SHA256-RSA2048 signature with the merchant's public key; it hands out its platform
 * certificate encrypted with the merchant's APIv3 key and signs every answer with the platform key
 * in the Wechatpay-* headers. Orders, refunds and transfer batches live in memory; an order stays
 * unpaid until a test calls {@link #pay(String)}, after which {@link #notification(String)} gives
 * the signed, encrypted payment notification the service would send.
 */
public final class WxPayStub implements HttpHandler {

	public static final WxPayStub INSTANCE = new WxPayStub();

	private static final Pattern AUTHORIZATION = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

	private final Map<String, String[]> merchants = new ConcurrentHashMap<>();

	private final Map<String, PublicKey> merchantKeys = new ConcurrentHashMap<>();

	private final PrivateKey platformKey;

	private final String platformCertPem;

	private final String platformSerial;

	private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();

	private final Map<String, JSONObject> refunds = new ConcurrentHashMap<>();

	private final Map<String, JSONObject> batches = new ConcurrentHashMap<>();

	private final AtomicLong sequence = new AtomicLong(4200000000L);

	private final SecureRandom random = new SecureRandom();

	/**
	 * A notification as the service posts it: its Wechatpay-* headers and its body.
	 */
	public static final class Notice {

		public final Map<String, String> headers;

		public final String body;

		Notice(Map<String, String> headers, String body) {
			this.headers = headers;
			this.body = body;
		}

	}

	private WxPayStub() {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			Properties properties = new Properties();
			try (InputStream in = resource("merchants.properties")) {
				properties.load(in);
			}
			for (String mchId : properties.stringPropertyNames()) {
				String[] merchant = properties.getProperty(mchId).split(",");
				merchants.put(mchId, merchant);
				merchantKeys.put(mchId,
						keyFactory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(merchant[1]))));
			}
			try (InputStream in = resource("platform-private-key.txt")) {
				platformKey = keyFactory.generatePrivate(
						new PKCS8EncodedKeySpec(Base64.getDecoder().decode(new String(in.readAllBytes()).trim())));
			}
			try (InputStream in = resource("platform-cert.pem")) {
				platformCertPem = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new java.io.ByteArrayInputStream(platformCertPem.getBytes(StandardCharsets.UTF_8)));
			platformSerial = cert.getSerialNumber().toString(16).toUpperCase();
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static InputStream resource(String name) {
		return WxPayStub.class.getResourceAsStream("/wxpay/" + name);
	}

	private static String now() {
		return OffsetDateTime.now(ZoneOffset.ofHours(8)).truncatedTo(ChronoUnit.SECONDS).format(TIME);
	}

	private String nonce() {
		return new BigInteger(128, random).toString(36).toUpperCase();
	}

	/**
	 * Marks an order paid, as the payer would; only a test calls this.
	 */
	public void pay(String outTradeNo) {
		JSONObject order = orders.get(outTradeNo);
		order.put("trade_state", "SUCCESS");
		order.put("trade_state_desc", "支付成功");
		order.put("transaction_id", String.valueOf(sequence.incrementAndGet()) + "2026");
		order.put("success_time", now());
		order.put("bank_type", "OTHERS");
		order.getJSONObject("amount").put("payer_total", order.getJSONObject("amount").getIntValue("total"));
		if (!order.containsKey("payer")) {
			JSONObject payer = new JSONObject();
			// A native order gets a fixed payer openid here, whereas the real service reports the
			// openid of whoever actually paid.
			payer.put("openid", "o-native-payer");
			order.put("payer", payer);
		}
	}

	/**
	 * The TRANSACTION.SUCCESS notification of a paid order, signed with the platform key and
	 * encrypted with the merchant's APIv3 key.
	 */
	public Notice notification(String outTradeNo) {
		JSONObject order = orders.get(outTradeNo);
		if (order == null || !"SUCCESS".equals(order.getString("trade_state"))) {
			throw new IllegalStateException("order " + outTradeNo + " is not paid");
		}
		String apiV3Key = merchants.get(order.getString("mchid"))[2];
		String nonce = nonce().substring(0, 12);
		JSONObject resource = new JSONObject(true);
		resource.put("original_type", "transaction");
		resource.put("algorithm", "AEAD_AES_256_GCM");
		resource.put("ciphertext", encrypt(apiV3Key, "transaction", nonce, order.toJSONString()));
		resource.put("associated_data", "transaction");
		resource.put("nonce", nonce);
		JSONObject body = new JSONObject(true);
		body.put("id", "EV-" + sequence.incrementAndGet());
		body.put("create_time", now());
		body.put("resource_type", "encrypt-resource");
		body.put("event_type", "TRANSACTION.SUCCESS");
		body.put("summary", "支付成功");
		body.put("resource", resource);
		String text = body.toJSONString();
		return new Notice(signedHeaders(text), text);
	}

	private static String encrypt(String apiV3Key, String associatedData, String nonce, String plain) {
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(apiV3Key.getBytes(StandardCharsets.UTF_8), "AES"),
					new GCMParameterSpec(128, nonce.getBytes(StandardCharsets.UTF_8)));
			cipher.updateAAD(associatedData.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private Map<String, String> signedHeaders(String body) {
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String nonce = nonce();
		Map<String, String> headers = new LinkedHashMap<>();
		headers.put("Request-ID", "REQ-" + sequence.incrementAndGet());
		headers.put("Wechatpay-Serial", platformSerial);
		headers.put("Wechatpay-Timestamp", timestamp);
		headers.put("Wechatpay-Nonce", nonce);
		headers.put("Wechatpay-Signature-Type", "WECHATPAY2-SHA256-RSA2048");
		try {
			Signature signer = Signature.getInstance("SHA256withRSA");
			signer.initSign(platformKey);
			signer.update((timestamp + "\n" + nonce + "\n" + body + "\n").getBytes(StandardCharsets.UTF_8));
			headers.put("Wechatpay-Signature", Base64.getEncoder().encodeToString(signer.sign()));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		return headers;
	}

	private static JSONObject error(String code, String message) {
		JSONObject error = new JSONObject(true);
		error.put("code", code);
		error.put("message", message);
		return error;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String uri = exchange.getRequestURI().getRawPath()
				+ (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
		String mchId = authenticate(exchange.getRequestMethod(), uri, body,
				exchange.getRequestHeaders().getFirst("Authorization"));
		int status = 200;
		JSONObject answer;
		if (mchId == null) {
			status = 401;
			answer = error("SIGN_ERROR", "签名错误，请检查商户号、证书序列号与私钥");
		} else {
			Object[] result = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
					StubServer.query(exchange), body.isEmpty() ? new JSONObject() : JSON.parseObject(body), mchId);
			status = (Integer) result[0];
			answer = (JSONObject) result[1];
		}
		String text = answer.toJSONString();
		signedHeaders(text).forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
		StubServer.reply(exchange, status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The merchant whose signature the Authorization header carries, or null.
	 */
	private String authenticate(String method, String uri, String body, String authorization) {
		if (authorization == null || !authorization.startsWith("WECHATPAY2-SHA256-RSA2048 ")) {
			return null;
		}
		Map<String, String> fields = new LinkedHashMap<>();
		Matcher matcher = AUTHORIZATION.matcher(authorization);
		while (matcher.find()) {
			fields.put(matcher.group(1), matcher.group(2));
		}
		String mchId = fields.get("mchid");
		String[] merchant = mchId == null ? null : merchants.get(mchId);
		if (merchant == null || !merchant[0].equalsIgnoreCase(fields.get("serial_no"))) {
			return null;
		}
		try {
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(merchantKeys.get(mchId));
			verifier.update((method + "\n" + uri + "\n" + fields.get("timestamp") + "\n" + fields.get("nonce_str") + "\n"
					+ body + "\n").getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.getDecoder().decode(fields.get("signature"))) ? mchId : null;
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return null;
		}
	}

	private static Object[] ok(JSONObject answer) {
		return new Object[] { 200, answer };
	}

	private static Object[] fail(int status, String code, String message) {
		return new Object[] { status, error(code, message) };
	}

	private Object[] route(String method, String path, Map<String, String> query, JSONObject body, String mchId) {
		String[] parts = path.split("/");
		if ("GET".equals(method) && path.equals("/v3/certificates")) {
			return ok(certificates(mchId));
		}
		if ("POST".equals(method) && path.startsWith("/v3/pay/transactions/")) {
			return prepay(parts[4], body, mchId);
		}
		if ("GET".equals(method) && path.startsWith("/v3/pay/transactions/")) {
			return queryOrder("id".equals(parts[4]), parts[parts.length - 1], query.get("mchid"), mchId);
		}
		if ("GET".equals(method) && path.startsWith("/v3/bill/")) {
			return bill(parts[3], query, mchId);
		}
		if ("POST".equals(method) && path.equals("/v3/refund/domestic/refunds")) {
			return refund(body, mchId);
		}
		if ("GET".equals(method) && path.startsWith("/v3/refund/domestic/refunds/")) {
			JSONObject refund = refunds.get(mchId + "/" + parts[parts.length - 1]);
			return refund == null ? fail(404, "RESOURCE_NOT_EXISTS", "退款单不存在") : ok(refund);
		}
		if ("POST".equals(method) && path.equals("/v3/transfer/batches")) {
			return transfer(body, mchId);
		}
		if ("GET".equals(method) && path.startsWith("/v3/transfer/batches/out-batch-no/")) {
			return transferDetail(parts[5], parts[8], mchId);
		}
		return fail(404, "NOT_FOUND", "接口不存在");
	}

	private JSONObject certificates(String mchId) {
		String nonce = nonce().substring(0, 12);
		JSONObject encrypted = new JSONObject(true);
		encrypted.put("algorithm", "AEAD_AES_256_GCM");
		encrypted.put("nonce", nonce);
		encrypted.put("associated_data", "certificate");
		encrypted.put("ciphertext", encrypt(merchants.get(mchId)[2], "certificate", nonce, platformCertPem));
		JSONObject item = new JSONObject(true);
		item.put("serial_no", platformSerial);
		// These validity times are fixed here, whereas the real service reports the platform
		// certificate's own validity period.
		item.put("effective_time", "2020-01-01T00:00:00+08:00");
		item.put("expire_time", "2120-01-01T00:00:00+08:00");
		item.put("encrypt_certificate", encrypted);
		JSONObject answer = new JSONObject();
		answer.put("data", List.of(item));
		return answer;
	}

	private Object[] prepay(String tradeType, JSONObject body, String mchId) {
		String outTradeNo = body.getString("out_trade_no");
		JSONObject amount = body.getJSONObject("amount");
		// Only mchid, out_trade_no and a positive amount.total are checked here; the real service
		// also rejects an order that lacks description or notify_url.
		if (!mchId.equals(body.getString("mchid")) || outTradeNo == null || amount == null
				|| amount.getIntValue("total") <= 0) {
			return fail(400, "PARAM_ERROR", "参数错误");
		}
		boolean jsapi = "jsapi".equals(tradeType);
		if (jsapi && (body.getJSONObject("payer") == null || body.getJSONObject("payer").getString("openid") == null)) {
			return fail(400, "PARAM_ERROR", "JSAPI支付必须传openid");
		}
		if (orders.containsKey(outTradeNo)) {
			return fail(400, "INVALID_REQUEST", "商户订单号重复");
		}
		JSONObject order = new JSONObject(true);
		order.put("appid", body.getString("appid"));
		order.put("mchid", mchId);
		order.put("out_trade_no", outTradeNo);
		order.put("trade_type", jsapi ? "JSAPI" : "NATIVE");
		order.put("trade_state", "NOTPAY");
		order.put("trade_state_desc", "订单未支付");
		order.put("attach", body.getString("attach"));
		JSONObject orderAmount = new JSONObject(true);
		orderAmount.put("total", amount.getIntValue("total"));
		orderAmount.put("currency", "CNY");
		order.put("amount", orderAmount);
		if (jsapi) {
			order.put("payer", body.getJSONObject("payer"));
		}
		order.put("refunded", 0);
		orders.put(outTradeNo, order);
		JSONObject answer = new JSONObject();
		String token = Long.toString(sequence.incrementAndGet(), 36);
		if (jsapi) {
			answer.put("prepay_id", "wx" + token);
		} else {
			answer.put("code_url", "weixin://wxpay/bizpayurl?pr=" + token);
		}
		return ok(answer);
	}

	private JSONObject findOrder(boolean byTransactionId, String id, String mchId) {
		for (JSONObject order : orders.values()) {
			if (mchId.equals(order.getString("mchid"))
					&& id.equals(order.getString(byTransactionId ? "transaction_id" : "out_trade_no"))) {
				return order;
			}
		}
		return null;
	}

	private Object[] queryOrder(boolean byTransactionId, String id, String queryMchId, String mchId) {
		if (!mchId.equals(queryMchId)) {
			return fail(400, "PARAM_ERROR", "mchid与请求商户不符");
		}
		JSONObject order = findOrder(byTransactionId, id, mchId);
		if (order == null) {
			return fail(404, "ORDER_NOT_EXIST", "订单不存在");
		}
		JSONObject answer = JSON.parseObject(order.toJSONString());
		answer.remove("refunded");
		return ok(answer);
	}

	private Object[] bill(String kind, Map<String, String> query, String mchId) {
		String billDate = query.getOrDefault("bill_date", "");
		String type = "tradebill".equals(kind) ? query.getOrDefault("bill_type", "ALL") : query.get("account_type");
		List<String> types = "tradebill".equals(kind) ? List.of("ALL", "SUCCESS", "REFUND")
				: List.of("BASIC", "OPERATION", "FEES");
		if (!billDate.matches("\\d{4}-\\d{2}-\\d{2}") || !types.contains(type)) {
			return fail(400, "PARAM_ERROR", "账单日期或账单类型不正确");
		}
		StringBuilder lines = new StringBuilder();
		for (JSONObject order : orders.values()) {
			String successTime = order.getString("success_time");
			if (mchId.equals(order.getString("mchid")) && successTime != null && successTime.startsWith(billDate)) {
				lines.append(order.getString("transaction_id")).append(',').append(order.getString("out_trade_no"))
						.append(',').append(order.getJSONObject("amount").getIntValue("total")).append('\n');
			}
		}
		try {
			String hash = String.format("%040x",
					new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(lines.toString().getBytes(StandardCharsets.UTF_8))));
			JSONObject answer = new JSONObject(true);
			answer.put("hash_type", "SHA1");
			answer.put("hash_value", hash);
			answer.put("download_url", "https://api.mch.weixin.qq.com/v3/billdownload/file?token="
					+ Base64.getUrlEncoder().withoutPadding().encodeToString((mchId + "|" + kind + "|" + type + "|" + billDate)
							.getBytes(StandardCharsets.UTF_8)));
			return ok(answer);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private Object[] refund(JSONObject body, String mchId) {
		// Refunds are found only by transaction_id here, though the real API also accepts
		// out_trade_no to name the order.
		JSONObject order = body.getString("transaction_id") == null ? null
				: findOrder(true, body.getString("transaction_id"), mchId);
		if (order == null) {
			return fail(404, "RESOURCE_NOT_EXISTS", "订单不存在");
		}
		JSONObject amount = body.getJSONObject("amount");
		int total = order.getJSONObject("amount").getIntValue("total");
		if (amount == null || amount.getIntValue("total") != total || amount.getIntValue("refund") <= 0) {
			return fail(400, "PARAM_ERROR", "退款金额或订单金额不正确");
		}
		String key = mchId + "/" + body.getString("out_refund_no");
		if (refunds.containsKey(key)) {
			return ok(refunds.get(key));
		}
		int refunded = order.getIntValue("refunded") + amount.getIntValue("refund");
		if (refunded > total) {
			return fail(403, "NOT_ENOUGH", "申请退款金额超过订单可退金额");
		}
		order.put("refunded", refunded);
		JSONObject refund = new JSONObject(true);
		refund.put("refund_id", "50" + sequence.incrementAndGet());
		refund.put("out_refund_no", body.getString("out_refund_no"));
		refund.put("transaction_id", order.getString("transaction_id"));
		refund.put("out_trade_no", order.getString("out_trade_no"));
		refund.put("channel", "ORIGINAL");
		refund.put("user_received_account", "支付用户零钱");
		refund.put("create_time", now());
		refund.put("success_time", now());
		// A refund succeeds at once here, with success_time equal to create_time; the real service
		// usually answers PROCESSING and completes the refund later.
		refund.put("status", "SUCCESS");
		JSONObject refundAmount = new JSONObject(true);
		refundAmount.put("total", total);
		refundAmount.put("refund", amount.getIntValue("refund"));
		refundAmount.put("payer_total", total);
		refundAmount.put("payer_refund", amount.getIntValue("refund"));
		refundAmount.put("currency", "CNY");
		refund.put("amount", refundAmount);
		refunds.put(key, refund);
		return ok(refund);
	}

	private Object[] transfer(JSONObject body, String mchId) {
		JSONArray details = body.getJSONArray("transfer_detail_list");
		int sum = 0;
		for (int i = 0; details != null && i < details.size(); i++) {
			sum += details.getJSONObject(i).getIntValue("transfer_amount");
		}
		if (details == null || details.isEmpty() || details.size() != body.getIntValue("total_num")
				|| sum != body.getIntValue("total_amount")) {
			return fail(400, "PARAM_ERROR", "转账总笔数或总金额与明细不符");
		}
		String key = mchId + "/" + body.getString("out_batch_no");
		if (batches.containsKey(key)) {
			return fail(400, "INVALID_REQUEST", "商家批次单号重复");
		}
		JSONObject batch = new JSONObject(true);
		batch.put("out_batch_no", body.getString("out_batch_no"));
		batch.put("batch_id", "1030" + sequence.incrementAndGet());
		batch.put("create_time", now());
		batch.put("batch_status", "ACCEPTED");
		// Transfer details are stored without checking that each carries an openid, which the real
		// service requires for every detail.
		batch.put("appid", body.getString("appid"));
		batch.put("details", details);
		batches.put(key, batch);
		JSONObject answer = new JSONObject(true);
		for (String name : new String[] { "out_batch_no", "batch_id", "create_time", "batch_status" }) {
			answer.put(name, batch.get(name));
		}
		return ok(answer);
	}

	private Object[] transferDetail(String outBatchNo, String outDetailNo, String mchId) {
		JSONObject batch = batches.get(mchId + "/" + outBatchNo);
		JSONArray details = batch == null ? new JSONArray() : batch.getJSONArray("details");
		for (int i = 0; i < details.size(); i++) {
			JSONObject detail = details.getJSONObject(i);
			if (outDetailNo.equals(detail.getString("out_detail_no"))) {
				JSONObject answer = new JSONObject(true);
				answer.put("mchid", mchId);
				answer.put("out_batch_no", outBatchNo);
				answer.put("batch_id", batch.getString("batch_id"));
				answer.put("appid", batch.getString("appid"));
				answer.put("out_detail_no", outDetailNo);
				answer.put("detail_id", batch.getString("batch_id") + "0" + (i + 1));
				// Every detail reports SUCCESS at once, with update_time equal to the batch's
				// create time, whereas real transfers are still processed after the batch is
				// accepted.
				answer.put("detail_status", "SUCCESS");
				answer.put("transfer_amount", detail.getIntValue("transfer_amount"));
				answer.put("transfer_remark", detail.getString("transfer_remark"));
				answer.put("openid", detail.getString("openid"));
				answer.put("initiate_time", batch.getString("create_time"));
				answer.put("update_time", batch.getString("create_time"));
				return ok(answer);
			}
		}
		return fail(404, "NOT_FOUND", "记录不存在");
	}

}
