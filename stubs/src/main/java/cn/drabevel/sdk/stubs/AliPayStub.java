/*
 * Unlike the real gateway, all state lives in the one shared INSTANCE for the life of the JVM, so
 * trades, refunds and transfers made by one test stay visible to later tests and count toward the
 * computed balance.
 */
package cn.drabevel.sdk.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Alipay open platform gateway (https://openapi.alipay.com/gateway.do), not the
 * real service. It knows the apps in alipay/apps.properties, checks each request's RSA2 signature
 * with the app's public key (in certificate mode also the app certificate's serial), keeps trades,
 * refunds and transfers in memory and answers from them, signing every answer with its own key
 * (alipay/alipay-private-key.txt) and, in certificate mode, naming its certificate's serial. A trade
 * stays unpaid until a test calls {@link #pay(String)}.
 */
public final class AliPayStub implements HttpHandler {

	public static final AliPayStub INSTANCE = new AliPayStub();

	/**
	 * The merchant's balance before any trade, refund or transfer.
	 */
	private static final BigDecimal OPENING_BALANCE = new BigDecimal("1000.00");

	private final Map<String, PublicKey> apps = new ConcurrentHashMap<>();

	private final PrivateKey signKey;

	private final String alipayCertSn;

	private final String appCertSn;

	private final Map<String, JSONObject> trades = new ConcurrentHashMap<>();

	private final Map<String, JSONObject> refunds = new ConcurrentHashMap<>();

	private final Map<String, JSONObject> transfers = new ConcurrentHashMap<>();

	private final AtomicLong sequence = new AtomicLong(1000);

	private AliPayStub() {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			Properties properties = new Properties();
			try (InputStream in = resource("apps.properties")) {
				properties.load(in);
			}
			for (String appId : properties.stringPropertyNames()) {
				apps.put(appId, keyFactory.generatePublic(
						new X509EncodedKeySpec(Base64.getDecoder().decode(properties.getProperty(appId).trim()))));
			}
			try (InputStream in = resource("alipay-private-key.txt")) {
				signKey = keyFactory.generatePrivate(
						new PKCS8EncodedKeySpec(Base64.getDecoder().decode(new String(in.readAllBytes()).trim())));
			}
			alipayCertSn = certSn("alipayCertPublicKey_RSA2.crt");
			appCertSn = certSn("appCertPublicKey.crt");
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static InputStream resource(String name) {
		return AliPayStub.class.getResourceAsStream("/alipay/" + name);
	}

	/**
	 * A certificate's serial as Alipay names it: MD5 of issuer name and serial number, in hex.
	 */
	private static String certSn(String name) throws IOException, GeneralSecurityException {
		try (InputStream in = resource(name)) {
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
			byte[] md5 = MessageDigest.getInstance("MD5")
					.digest((cert.getIssuerX500Principal().getName() + cert.getSerialNumber()).getBytes());
			return String.format("%032x", new BigInteger(1, md5));
		}
	}

	/**
	 * Marks a trade paid, as the buyer would; only a test calls this.
	 */
	public void pay(String outTradeNo) {
		JSONObject trade = trades.get(outTradeNo);
		trade.put("trade_status", "TRADE_SUCCESS");
		trade.put("buyer_pay_amount", trade.getString("total_amount"));
		trade.put("send_pay_date", now());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JSONObject failure(String code, String msg, String subCode, String subMsg) {
		JSONObject answer = new JSONObject(true);
		answer.put("code", code);
		answer.put("msg", msg);
		answer.put("sub_code", subCode);
		answer.put("sub_msg", subMsg);
		return answer;
	}

	private static JSONObject businessFailure(String subCode, String subMsg) {
		return failure("40004", "Business Failed", subCode, subMsg);
	}

	private static JSONObject success() {
		JSONObject answer = new JSONObject(true);
		answer.put("code", "10000");
		answer.put("msg", "Success");
		return answer;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new TreeMap<>(StubServer.query(exchange));
		params.putAll(StubServer.parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String method = params.getOrDefault("method", "");
		JSONObject answer;
		try {
			answer = check(params);
			if (answer == null) {
				JSONObject biz = JSON.parseObject(params.getOrDefault("biz_content", "{}"));
				answer = answer(method, biz, params);
			}
		} catch (GeneralSecurityException | RuntimeException e) {
			answer = failure("40002", "Invalid Arguments", "isv.invalid-signature", "验签出错: " + e.getMessage());
		}
		String content = answer.toJSONString();
		StringBuilder body = new StringBuilder("{\"").append(method.replace('.', '_')).append("_response\":")
				.append(content);
		if (params.containsKey("app_cert_sn")) {
			body.append(",\"alipay_cert_sn\":\"").append(alipayCertSn).append('"');
		}
		body.append(",\"sign\":\"").append(sign(content)).append("\"}");
		StubServer.reply(exchange, 200, "text/html;charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Checks the app, its certificate serial and the request signature; null when all pass.
	 */
	private JSONObject check(Map<String, String> params) throws GeneralSecurityException {
		PublicKey publicKey = apps.get(params.getOrDefault("app_id", ""));
		if (publicKey == null) {
			return failure("40002", "Invalid Arguments", "isv.invalid-app-id", "无效的AppID参数");
		}
		String certSn = params.get("app_cert_sn");
		if (certSn != null && !certSn.equals(appCertSn)) {
			return failure("40002", "Invalid Arguments", "isv.app-cert-sn-error", "应用公钥证书序列号不匹配");
		}
		StringBuilder content = new StringBuilder();
		params.forEach((key, value) -> {
			if (!"sign".equals(key) && !value.isEmpty()) {
				content.append(content.length() == 0 ? "" : "&").append(key).append('=').append(value);
			}
		});
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(publicKey);
		verifier.update(content.toString().getBytes(StandardCharsets.UTF_8));
		if (!verifier.verify(Base64.getDecoder().decode(params.getOrDefault("sign", "")))) {
			return failure("40002", "Invalid Arguments", "isv.invalid-signature", "验签出错，请确认应用私钥与公钥匹配");
		}
		return null;
	}

	private String sign(String content) {
		try {
			Signature signer = Signature.getInstance("SHA256withRSA");
			signer.initSign(signKey);
			signer.update(content.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(signer.sign());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject answer(String method, JSONObject biz, Map<String, String> params) {
		switch (method) {
			case "alipay.trade.precreate":
			case "alipay.trade.create":
			case "alipay.trade.pay":
				return createTrade(method, biz, params.get("app_id"));
			case "alipay.trade.query":
				return queryTrade(biz);
			case "alipay.trade.refund":
				return refund(biz);
			case "alipay.trade.fastpay.refund.query":
				return refundQuery(biz);
			case "alipay.data.dataservice.bill.downloadurl.query":
				return billUrl(biz, params.get("app_id"));
			case "alipay.data.bill.balance.query":
				return balance();
			case "alipay.fund.trans.uni.transfer":
				return transfer(biz, params.containsKey("app_cert_sn"));
			default:
				return failure("40004", "Business Failed", "isv.invalid-method", "不存在的方法名");
		}
	}

	private JSONObject createTrade(String method, JSONObject biz, String appId) {
		String outTradeNo = biz.getString("out_trade_no");
		BigDecimal amount;
		try {
			amount = new BigDecimal(biz.getString("total_amount"));
		} catch (RuntimeException e) {
			return businessFailure("ACQ.INVALID_PARAMETER", "参数无效: total_amount");
		}
		if (outTradeNo == null || outTradeNo.isEmpty() || amount.signum() <= 0) {
			return businessFailure("ACQ.INVALID_PARAMETER", "参数无效");
		}
		if ("alipay.trade.pay".equals(method) && (biz.getString("auth_code") == null || biz.getString("auth_code").isEmpty())) {
			return businessFailure("ACQ.PAYMENT_AUTH_CODE_INVALID", "支付失败，获取顾客账户信息失败");
		}
		if (trades.containsKey(outTradeNo)) {
			return businessFailure("ACQ.TRADE_HAS_SUCCESS", "交易已存在");
		}
		JSONObject trade = new JSONObject(true);
		trade.put("trade_no", new SimpleDateFormat("yyyyMMdd").format(new Date()) + "2200" + sequence.incrementAndGet());
		trade.put("out_trade_no", outTradeNo);
		trade.put("app_id", appId);
		trade.put("subject", biz.getString("subject"));
		trade.put("total_amount", amount.setScale(2).toPlainString());
		trade.put("trade_status", "WAIT_BUYER_PAY");
		trade.put("refunded_amount", "0.00");
		if (biz.containsKey("buyer_open_id")) {
			trade.put("buyer_open_id", biz.getString("buyer_open_id"));
		}
		trades.put(outTradeNo, trade);

		JSONObject answer = success();
		answer.put("out_trade_no", outTradeNo);
		if ("alipay.trade.precreate".equals(method)) {
			answer.put("qr_code", "https://qr.alipay.com/" + trade.getString("trade_no"));
		} else {
			answer.put("trade_no", trade.getString("trade_no"));
		}
		// When a payment goes through without buyer confirmation, the real gateway answers 10000
		// at once; this stub always answers 10003 and leaves the trade waiting until pay() is
		// called.
		if ("alipay.trade.pay".equals(method)) {
			// the buyer still has to confirm on the phone: the trade waits for payment
			answer.put("code", "10003");
			answer.put("msg", "order success pay inprocess");
			answer.put("total_amount", trade.getString("total_amount"));
		}
		return answer;
	}

	private JSONObject findTrade(JSONObject biz) {
		String outTradeNo = biz.getString("out_trade_no");
		if (outTradeNo != null) {
			return trades.get(outTradeNo);
		}
		String tradeNo = biz.getString("trade_no");
		return trades.values().stream().filter(t -> t.getString("trade_no").equals(tradeNo)).findFirst().orElse(null);
	}

	private JSONObject queryTrade(JSONObject biz) {
		JSONObject trade = findTrade(biz);
		if (trade == null) {
			return businessFailure("ACQ.TRADE_NOT_EXIST", "交易不存在");
		}
		// Answers only those listed fields the trade holds, fewer than the real trade query
		// returns; buyer_pay_amount and send_pay_date appear only after pay().
		JSONObject answer = success();
		for (String key : new String[] { "trade_no", "out_trade_no", "trade_status", "total_amount",
				"buyer_pay_amount", "send_pay_date", "buyer_open_id" }) {
			if (trade.containsKey(key)) {
				answer.put(key, trade.get(key));
			}
		}
		return answer;
	}

	private JSONObject refund(JSONObject biz) {
		JSONObject trade = findTrade(biz);
		if (trade == null) {
			return businessFailure("ACQ.TRADE_NOT_EXIST", "交易不存在");
		}
		if (!"TRADE_SUCCESS".equals(trade.getString("trade_status"))) {
			return businessFailure("ACQ.TRADE_STATUS_ERROR", "交易状态不合法");
		}
		BigDecimal amount = new BigDecimal(biz.getString("refund_amount"));
		BigDecimal refunded = new BigDecimal(trade.getString("refunded_amount")).add(amount);
		if (refunded.compareTo(new BigDecimal(trade.getString("total_amount"))) > 0) {
			return businessFailure("ACQ.REFUND_AMT_NOT_EQUAL_TOTAL", "退款金额超限");
		}
		String outRequestNo = biz.getString("out_request_no");
		String refundKey = trade.getString("out_trade_no") + "/" + outRequestNo;
		if (!refunds.containsKey(refundKey)) {
			trade.put("refunded_amount", refunded.setScale(2).toPlainString());
			JSONObject refund = new JSONObject(true);
			refund.put("out_request_no", outRequestNo);
			refund.put("refund_amount", amount.setScale(2).toPlainString());
			refund.put("gmt_refund_pay", now());
			refunds.put(refundKey, refund);
		}
		JSONObject answer = success();
		answer.put("trade_no", trade.getString("trade_no"));
		answer.put("out_trade_no", trade.getString("out_trade_no"));
		answer.put("fund_change", "Y");
		answer.put("refund_fee", trade.getString("refunded_amount"));
		return answer;
	}

	private JSONObject refundQuery(JSONObject biz) {
		JSONObject trade = findTrade(biz);
		if (trade == null) {
			return businessFailure("ACQ.TRADE_NOT_EXIST", "交易不存在");
		}
		JSONObject answer = success();
		answer.put("trade_no", trade.getString("trade_no"));
		answer.put("out_trade_no", trade.getString("out_trade_no"));
		answer.put("out_request_no", biz.getString("out_request_no"));
		JSONObject refund = refunds.get(trade.getString("out_trade_no") + "/" + biz.getString("out_request_no"));
		if (refund != null) {
			answer.put("total_amount", trade.getString("total_amount"));
			answer.put("refund_amount", refund.getString("refund_amount"));
			answer.put("refund_status", "REFUND_SUCCESS");
			answer.put("gmt_refund_pay", refund.getString("gmt_refund_pay"));
		}
		return answer;
	}

	private JSONObject billUrl(JSONObject biz, String appId) {
		String billDate = biz.getString("bill_date");
		if (billDate == null || !billDate.matches("\\d{4}-\\d{2}(-\\d{2})?")) {
			return businessFailure("isp.bill_date_error", "账单日期格式不正确");
		}
		JSONObject answer = success();
		// The link is built from the app id, bill type and date; the real gateway instead issues a
		// link to an actual bill file.
		answer.put("bill_download_url", "https://openapi.alipay.com/bill/" + appId + "/" + biz.getString("bill_type")
				+ "/" + billDate + ".csv.zip");
		return answer;
	}

	/**
	 * The balance is computed here, not read from an account as the real balance query does. It
	 * starts at 1000.00, adds each trade no longer waiting for payment, subtracts its refunds,
	 * then subtracts every transfer. For example, one paid trade of 10.00 with a refund of 2.50
	 * and one transfer of 5.00 give 1002.50.
	 */
	private BigDecimal balanceAmount() {
		BigDecimal balance = OPENING_BALANCE;
		for (JSONObject trade : trades.values()) {
			if (!"WAIT_BUYER_PAY".equals(trade.getString("trade_status"))) {
				balance = balance.add(new BigDecimal(trade.getString("total_amount")))
						.subtract(new BigDecimal(trade.getString("refunded_amount")));
			}
		}
		for (JSONObject transfer : transfers.values()) {
			balance = balance.subtract(new BigDecimal(transfer.getString("trans_amount")));
		}
		return balance.setScale(2);
	}

	private JSONObject balance() {
		JSONObject answer = success();
		answer.put("total_amount", balanceAmount().toPlainString());
		answer.put("available_amount", balanceAmount().toPlainString());
		answer.put("freeze_amount", "0.00");
		return answer;
	}

	private JSONObject transfer(JSONObject biz, boolean certMode) {
		if (!certMode) {
			return failure("40002", "Invalid Arguments", "isv.missing-app-cert-sn", "缺少应用公钥证书序列号，转账须使用证书模式");
		}
		String outBizNo = biz.getString("out_biz_no");
		BigDecimal amount = new BigDecimal(biz.getString("trans_amount"));
		if (amount.compareTo(balanceAmount()) > 0) {
			return businessFailure("PAYER_BALANCE_NOT_ENOUGH", "付款方余额不足");
		}
		JSONObject transfer = transfers.computeIfAbsent(outBizNo, key -> {
			JSONObject created = new JSONObject(true);
			created.put("out_biz_no", outBizNo);
			created.put("order_id", new SimpleDateFormat("yyyyMMdd").format(new Date()) + "1100" + sequence.incrementAndGet());
			created.put("pay_fund_order_id", created.getString("order_id"));
			created.put("trans_amount", amount.setScale(2).toPlainString());
			created.put("payee", biz.getJSONObject("payee_info").getString("identity"));
			created.put("trans_date", now());
			return created;
		});
		JSONObject answer = success();
		answer.put("out_biz_no", outBizNo);
		answer.put("order_id", transfer.getString("order_id"));
		answer.put("pay_fund_order_id", transfer.getString("pay_fund_order_id"));
		answer.put("status", "SUCCESS");
		answer.put("trans_date", transfer.getString("trans_date"));
		return answer;
	}

}
