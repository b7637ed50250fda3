/*
 * Sent messages and mails are kept only in memory in the one shared INSTANCE, so a query sees what
 * earlier requests in the same JVM sent and nothing from the real services.
 */
package cn.drabevel.sdk.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for Aliyun SMS (https://dysmsapi.aliyuncs.com) and Direct Mail (https://dm.aliyuncs.com),
 * not the real services. It checks each RPC request's ACS3-HMAC-SHA256 signature with the AccessKey
 * in third/credentials.properties and answers SendSms, QuerySendDetails and GetSmsTemplate (signs
 * and templates from third/aliyun.json) and SingleSendMail and SenderStatisticsDetailByParam
 * (senders from the same file) from the messages and mails it recorded.
 */
public final class AliyunStub implements HttpHandler {

	public static final AliyunStub INSTANCE = new AliyunStub();

	private static final Pattern VARIABLE = Pattern.compile("\\$\\{(\\w+)}");

	private final JSONObject setup;

	private final List<JSONObject> messages = new CopyOnWriteArrayList<>();

	private final List<JSONObject> mails = new CopyOnWriteArrayList<>();

	private final AtomicLong sequence = new AtomicLong(100000);

	private AliyunStub() {
		try (InputStream in = AliyunStub.class.getResourceAsStream("/third/aliyun.json")) {
			setup = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		return String.format("%0" + bytes.length * 2 + "x", new BigInteger(1, bytes));
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private static JSONObject result(String code, String message) {
		JSONObject answer = new JSONObject(true);
		answer.put("RequestId", UUID.randomUUID().toString().toUpperCase());
		answer.put("Code", code);
		answer.put("Message", message);
		return answer;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		Map<String, String> query = StubServer.query(exchange);
		String refusal;
		try {
			refusal = authenticate(exchange, query, body);
		} catch (GeneralSecurityException | RuntimeException e) {
			refusal = "IncompleteSignature:The request signature does not conform to Aliyun standards.";
		}
		int status = 200;
		JSONObject answer;
		if (refusal != null) {
			status = refusal.startsWith("InvalidAccessKeyId") ? 404 : 400;
			answer = result(refusal.substring(0, refusal.indexOf(':')), refusal.substring(refusal.indexOf(':') + 1));
		} else {
			String action = exchange.getRequestHeaders().getFirst("x-acs-action");
			switch (String.valueOf(action)) {
				case "SendSms":
					answer = sendSms(query);
					break;
				case "QuerySendDetails":
					answer = querySendDetails(query);
					break;
				case "GetSmsTemplate":
					answer = template(query.get("TemplateCode"));
					break;
				case "SingleSendMail":
					answer = sendMail(query);
					status = answer.containsKey("Code") ? 400 : 200;
					break;
				case "SenderStatisticsDetailByParam":
					answer = mailDetails(query);
					break;
				default:
					status = 404;
					answer = result("InvalidAction.NotFound", "Specified api is not found, please check your url and method.");
			}
		}
		StubServer.reply(exchange, status, "application/json;charset=utf-8",
				answer.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Checks the ACS3-HMAC-SHA256 signature; null when it holds, else "Code:Message".
	 */
	private String authenticate(HttpExchange exchange, Map<String, String> query, byte[] body)
			throws GeneralSecurityException {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		Matcher matcher = Pattern.compile("ACS3-HMAC-SHA256 Credential=([^,]*),SignedHeaders=([^,]*),Signature=(\\w+)")
				.matcher(authorization == null ? "" : authorization);
		if (!matcher.matches()) {
			return "IncompleteSignature:The request signature does not conform to Aliyun standards.";
		}
		String secret = StubCredentials.secret("aliyun", matcher.group(1));
		if (secret == null) {
			return "InvalidAccessKeyId.NotFound:Specified access key is not found.";
		}
		String payloadHash = hex(MessageDigest.getInstance("SHA-256").digest(body));
		StringBuilder headers = new StringBuilder();
		for (String name : matcher.group(2).split(";")) {
			headers.append(name).append(':').append(exchange.getRequestHeaders().getFirst(name).trim()).append('\n');
		}
		StringBuilder queryString = new StringBuilder();
		new TreeMap<>(query).forEach((key, value) -> queryString.append(queryString.length() == 0 ? "" : "&")
				.append(encode(key)).append('=').append(value.isEmpty() ? "" : encode(value)));
		// Only the signature is recomputed. Aliyun also rejects a stale x-acs-date or a reused
		// x-acs-signature-nonce, but this stub accepts any date and nonce.
		String canonical = exchange.getRequestMethod() + "\n" + exchange.getRequestURI().getPath() + "\n" + queryString
				+ "\n" + headers + "\n" + matcher.group(2) + "\n" + payloadHash;
		String stringToSign = "ACS3-HMAC-SHA256\n"
				+ hex(MessageDigest.getInstance("SHA-256").digest(canonical.getBytes(StandardCharsets.UTF_8)));
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		String signature = hex(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)));
		return signature.equals(matcher.group(3)) ? null
				: "SignatureDoesNotMatch:Specified signature is not matched with our calculation.";
	}

	private JSONObject findTemplate(String code) {
		JSONArray templates = setup.getJSONArray("templates");
		for (int i = 0; i < templates.size(); i++) {
			if (templates.getJSONObject(i).getString("TemplateCode").equals(code)) {
				return templates.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject sendSms(Map<String, String> query) {
		String phone = query.getOrDefault("PhoneNumbers", "");
		if (!phone.matches("1\\d{10}")) {
			return result("isv.MOBILE_NUMBER_ILLEGAL", "非法手机号");
		}
		if (!setup.getJSONArray("signs").contains(query.get("SignName"))) {
			return result("isv.SMS_SIGNATURE_ILLEGAL", "该账号下找不到对应签名");
		}
		JSONObject template = findTemplate(query.get("TemplateCode"));
		if (template == null || !"1".equals(template.getString("TemplateStatus"))) {
			return result("isv.SMS_TEMPLATE_ILLEGAL", "该账号下找不到对应模板");
		}
		JSONObject params = JSON.parseObject(query.getOrDefault("TemplateParam", "{}"));
		Matcher matcher = VARIABLE.matcher(template.getString("TemplateContent"));
		StringBuffer content = new StringBuffer("【" + query.get("SignName") + "】");
		while (matcher.find()) {
			if (!params.containsKey(matcher.group(1))) {
				return result("isv.TEMPLATE_MISSING_PARAMETERS", "模板变量缺少对应参数值");
			}
			matcher.appendReplacement(content, Matcher.quoteReplacement(params.getString(matcher.group(1))));
		}
		matcher.appendTail(content);
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		JSONObject message = new JSONObject(true);
		message.put("BizId", sequence.incrementAndGet() + "^0");
		message.put("PhoneNum", phone);
		// The message is recorded as delivered the moment it is sent (SendStatus 3, DELIVERED).
		// The real service first reports it as waiting for a receipt and sets the final status
		// later.
		message.put("SendStatus", 3);
		message.put("ErrCode", "DELIVERED");
		message.put("TemplateCode", template.getString("TemplateCode"));
		message.put("Content", content.toString());
		message.put("SendDate", now);
		message.put("ReceiveDate", now);
		message.put("OutId", query.get("OutId"));
		messages.add(message);
		JSONObject answer = result("OK", "OK");
		answer.put("BizId", message.getString("BizId"));
		return answer;
	}

	private JSONObject querySendDetails(Map<String, String> query) {
		String day = query.getOrDefault("SendDate", "");
		if (!day.matches("\\d{8}")) {
			return result("isv.INVALID_PARAMETERS", "参数异常");
		}
		String date = day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6);
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject message : messages) {
			if (message.getString("PhoneNum").equals(query.get("PhoneNumber"))
					&& message.getString("SendDate").startsWith(date)
					&& (!query.containsKey("BizId") || message.getString("BizId").equals(query.get("BizId")))) {
				found.add(0, message);
			}
		}
		int size = Integer.parseInt(query.getOrDefault("PageSize", "10"));
		int page = Integer.parseInt(query.getOrDefault("CurrentPage", "1"));
		JSONObject details = new JSONObject();
		details.put("SmsSendDetailDTO", found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size)));
		JSONObject answer = result("OK", "OK");
		answer.put("TotalCount", found.size());
		answer.put("SmsSendDetailDTOs", details);
		return answer;
	}

	private JSONObject template(String code) {
		JSONObject template = findTemplate(code);
		if (template == null) {
			return result("isv.SMS_TEMPLATE_ILLEGAL", "模板不存在");
		}
		JSONObject answer = result("OK", "OK");
		answer.putAll(template);
		return answer;
	}

	private JSONObject sendMail(Map<String, String> query) {
		if (!setup.getJSONArray("senders").contains(query.get("AccountName"))) {
			return result("InvalidMailAddress.NotFound", "The specified mail address is not found.");
		}
		if (!query.getOrDefault("ToAddress", "").matches("[^@\\s]+@[^@\\s]+")) {
			return result("InvalidToAddress", "The specified toAddress is wrongly formed.");
		}
		JSONObject mail = new JSONObject(true);
		mail.put("AccountName", query.get("AccountName"));
		mail.put("ToAddress", query.get("ToAddress"));
		mail.put("Subject", query.get("Subject"));
		mail.put("Status", 0);
		mail.put("Message", "250 Send Mail OK");
		mail.put("LastUpdateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date()));
		mail.put("UtcLastUpdateTime", String.valueOf(System.currentTimeMillis() / 1000));
		mails.add(mail);
		JSONObject answer = new JSONObject(true);
		answer.put("EnvId", String.valueOf(sequence.incrementAndGet()));
		answer.put("RequestId", UUID.randomUUID().toString().toUpperCase());
		return answer;
	}

	private JSONObject mailDetails(Map<String, String> query) {
		long start;
		long end;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			start = format.parse(query.get("StartTime")).getTime() / 1000;
			end = format.parse(query.get("EndTime")).getTime() / 1000 + 59;
		} catch (ParseException | NullPointerException e) {
			return result("InvalidStartTime.Malformed", "Specified parameter StartTime or EndTime is not valid.");
		}
		int length = Integer.parseInt(query.getOrDefault("Length", "5"));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject mail : mails) {
			long time = Long.parseLong(mail.getString("UtcLastUpdateTime"));
			if (time >= start && time <= end && found.size() < length
					&& (!query.containsKey("ToAddress") || mail.getString("ToAddress").equals(query.get("ToAddress")))) {
				found.add(mail);
			}
		}
		JSONObject data = new JSONObject();
		data.put("mailDetail", found);
		JSONObject answer = new JSONObject(true);
		answer.put("RequestId", UUID.randomUUID().toString().toUpperCase());
		answer.put("data", data);
		return answer;
	}

}
