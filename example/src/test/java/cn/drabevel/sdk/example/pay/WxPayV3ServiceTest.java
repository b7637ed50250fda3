/*
 * Runs the WeChat Pay V3 payment service from PayFactory end to end inside a Spring Boot context,
 * after StubServer.start has brought up the HTTP endpoints that answer the SDK. Each test fetches
 * a PaymentService, places orders under fresh order numbers, and reads BaseResult.getData as a
 * JSONObject, a String or a Chinese message depending on the call. WxPayStub.INSTANCE is shared by
 * the tests. Its pay marks an existing order paid, and its notification builds a signed callback,
 * so an order must be placed before either is used. Several tests start a second thread to pin
 * down how merchant configuration behaves across threads.
 */
package cn.drabevel.sdk.example.pay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.pay.PayFactory;
import cn.drabevel.sdk.pay.core.enums.PayEnum;
import cn.drabevel.sdk.pay.core.enums.TradeTypeEnum;
import cn.drabevel.sdk.pay.core.model.PayBillDownloadModel;
import cn.drabevel.sdk.pay.core.model.PayDTO;
import cn.drabevel.sdk.pay.core.model.PayParamsModel;
import cn.drabevel.sdk.pay.core.model.PayRefundModel;
import cn.drabevel.sdk.pay.core.model.PayTransferModel;
import cn.drabevel.sdk.pay.core.model.zfb.WxPayConfigModel;
import cn.drabevel.sdk.pay.core.util.WxPayV3HttpUtil;
import cn.drabevel.sdk.pay.properties.DrabevelWxPayProperties;
import cn.drabevel.sdk.pay.services.PaymentService;
import cn.drabevel.sdk.stubs.StubServer;
import cn.drabevel.sdk.stubs.WxPayStub;

import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;

/** WeChat Pay V3 jobs through PayFactory, against the WeChat Pay stand-in of stubs/. */
@SpringBootTest
class WxPayV3ServiceTest {

	@Autowired
	private PayFactory payFactory;

	@Resource
	private DrabevelWxPayProperties drabevelWxPayProperties;

	@Autowired
	private ApplicationContext context;

	@BeforeAll
	static void startStandIns() throws Exception {
		StubServer.start();
	}

	/**
	 * The prefix W plus System.nanoTime gives a distinct order number on each call, so every test
	 * order is new to the stub.
	 */
	private static String orderNo() {
		return "W" + System.nanoTime();
	}

	/**
	 * Builds a minimal order with the amount in yuan as a double. openId may be null for trade
	 * types that have no payer, such as QR_CODE.
	 */
	private static PayParamsModel order(String orderId, double amount, String openId) {
		PayParamsModel params = new PayParamsModel();
		params.setOrderId(orderId);
		params.setOrderName("测试订单");
		params.setTotalAmount(amount);
		params.setOpenId(openId);
		return params;
	}

	/**
	 * Each call asks the factory for the V3 service again, which sets up the default merchant from
	 * the properties.
	 */
	private PaymentService service() {
		return payFactory.getPaymentService(PayEnum.PAY_WX_V3);
	}

	@Test
	void jsapiSignedForThePayerQrCodeAndChecks() throws Exception {
		PaymentService service = service();
		for (TradeTypeEnum type : new TradeTypeEnum[] { TradeTypeEnum.MINI_PROGRAM, TradeTypeEnum.OFFICIAL_ACCOUNT }) {
			// For MINI_PROGRAM and OFFICIAL_ACCOUNT, doPay returns the JSAPI parameters the
			// payer's client needs, with packageVal carrying the prepay id.
			JSONObject jsapi = (JSONObject) service.doPay(order(orderNo(), 1.5, "o-user-1"), type).getData();
			assertTrue(jsapi.getString("packageVal").startsWith("prepay_id=wx"));
			// The signed message is appId, timeStamp, nonceStr and packageVal, each followed by a
			// newline, in exactly that order. A different order or a missing trailing newline
			// makes verification fail.
			String message = jsapi.getString("appId") + "\n" + jsapi.getString("timeStamp") + "\n"
					+ jsapi.getString("nonceStr") + "\n" + jsapi.getString("packageVal") + "\n";
			Signature verifier = Signature.getInstance("SHA256withRSA");
			// The resource holds a base64 X.509 public key. trim drops a trailing newline, which
			// the base64 decoder would reject.
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder()
					.decode(new String(getClass().getResourceAsStream("/wxpay/merchant-public-key.txt").readAllBytes()).trim()))));
			verifier.update(message.getBytes(StandardCharsets.UTF_8));
			// paySign must verify with SHA256withRSA under the merchant public key, which shows
			// the SDK signed with the matching private key.
			assertTrue(verifier.verify(Base64.getDecoder().decode(jsapi.getString("paySign"))));
		}
		// QR_CODE needs no openId and returns the code URL as a plain String rather than JSON.
		assertTrue(((String) service.doPay(order(orderNo(), 2, null), TradeTypeEnum.QR_CODE).getData())
				.startsWith("weixin://wxpay/bizpayurl?pr="));
		// These failures come back as results whose data is a message: OFFICIAL_ACCOUNT without
		// openId, the unsupported PC trade type, and the balance query this channel does not
		// offer.
		assertEquals("正在发起公众号支付，缺少参数【openId】",
				service.doPay(order(orderNo(), 1, null), TradeTypeEnum.OFFICIAL_ACCOUNT).getData());
		assertEquals("PC网站支付:不支持此支付通道", service.doPay(order(orderNo(), 1, null), TradeTypeEnum.PC).getData());
		assertEquals("微信暂不支持商户余额查询", service.doBalanceQuery().getData());
		// an amount with a binary remainder is rounded to whole fen
		assertTrue(service.doPay(order(orderNo(), 0.1 + 0.2, null), TradeTypeEnum.QR_CODE).isSuccess());
		// the properties are one bean each, so they can be injected by type
		assertEquals(drabevelWxPayProperties.getMchId(), context.getBean(DrabevelWxPayProperties.class).getMchId());
	}

	/**
	 * businessId carries the WeChat transaction id. Both amounts are in yuan as Doubles.
	 */
	private static PayRefundModel refund(String transactionId, String refundNo, Double amount, Double total) {
		PayRefundModel refund = new PayRefundModel();
		refund.setBusinessId(transactionId);
		refund.setRefundNo(refundNo);
		refund.setRefundAmount(amount);
		refund.setTotalAmount(total);
		refund.setRefundReason("测试退款");
		return refund;
	}

	@Test
	void queryPaymentBillsAndRefunds() {
		PaymentService service = service();
		String orderId = orderNo();
		service.doPay(order(orderId, 12.34, null), TradeTypeEnum.QR_CODE);
		// The boolean of doQuery picks the id kind: true looks up the merchant order number, false
		// the transaction id. So "4200000000" is looked up as an unknown transaction.
		assertEquals("NOTPAY", ((JSONObject) service.doQuery(orderId, true).getData()).getString("trade_state"));
		assertEquals("订单不存在", service.doQuery("4200000000", false).getData());

		// Paying through the stub moves the order from NOTPAY to SUCCESS and gives it a
		// transaction_id.
		WxPayStub.INSTANCE.pay(orderId);
		JSONObject paid = (JSONObject) service.doQuery(orderId, true).getData();
		assertEquals("SUCCESS", paid.getString("trade_state"));
		// 12.34 yuan is reported as 1234 fen in amount.total.
		assertEquals(1234, paid.getJSONObject("amount").getIntValue("total"));
		String transactionId = paid.getString("transaction_id");
		assertEquals(orderId, ((JSONObject) service.doQuery(transactionId, false).getData()).getString("out_trade_no"));

		// The bill date is the calendar day at UTC+8, which differs from the UTC day in the hours
		// after 16:00 UTC.
		String today = LocalDate.now(ZoneOffset.ofHours(8)).toString();
		PayBillDownloadModel bill = new PayBillDownloadModel();
		bill.setBillDate(today);
		bill.setBillType("ALL");
		// Type ALL yields a download URL and BASIC also succeeds. A date written without dashes is
		// then refused with the same message as a bad type.
		assertTrue(((String) service.downloadBill(bill).getData()).startsWith("https://api.mch.weixin.qq.com/v3/billdownload/file?token="));
		bill.setBillType("BASIC");
		assertTrue(service.downloadBill(bill).isSuccess());
		bill.setBillDate("20261201");
		assertEquals("账单日期或账单类型不正确", service.downloadBill(bill).getData());

		// A 20 yuan refund against a 12.34 total is refused with a message as data.
		assertEquals("退款金额不能大于总金额", service.doRefund(refund(transactionId, "R0", 20d, 12.34)).getData());
		// Refund numbers carry the order id so they stay unique across runs. The 10 yuan refund
		// comes back as 1000 fen.
		JSONObject refunded = (JSONObject) service.doRefund(refund(transactionId, "R1" + orderId, 10d, 12.34)).getData();
		assertEquals("SUCCESS", refunded.getString("status"));
		assertEquals(1000, refunded.getJSONObject("amount").getIntValue("refund"));
		// doRefundQuery takes the refund number first and the order number second.
		assertEquals(orderId, ((JSONObject) service.doRefundQuery("R1" + orderId, orderId).getData()).getString("out_trade_no"));
		// After 10 of 12.34 yuan is refunded, only 2.34 remains, so a further 3 yuan is refused
		// with the refundable-amount message.
		assertEquals("申请退款金额超过订单可退金额",
				service.doRefund(refund(transactionId, "R2" + orderId, 3d, 12.34)).getData());
	}

	@Test
	void transferAndItsQuery() {
		PaymentService service = service();
		PayTransferModel transfer = new PayTransferModel();
		String transferNo = orderNo();
		transfer.setTransferNo(transferNo);
		transfer.setTransferName("佣金");
		transfer.setTransferRemark("测试转账");
		// 0.5 yuan is sent to the openid in receiveUserId. The detail, looked up by transfer
		// number, reports it as 50 fen.
		transfer.setTransferAmount(0.5);
		transfer.setReceiveUserId("o-user-2");
		assertEquals("ACCEPTED", ((JSONObject) service.doTransfer(transfer).getData()).getString("batch_status"));
		JSONObject detail = (JSONObject) service.doTransferQuery(transferNo).getData();
		assertEquals(50, detail.getIntValue("transfer_amount"));
		assertEquals("o-user-2", detail.getString("openid"));
		// An unknown transfer number gives the record-not-found message as data.
		assertEquals("记录不存在", service.doTransferQuery("missing").getData());
	}

	@Test
	void callbackDataOfValidAndTamperedNotification() throws Exception {
		PaymentService service = service();
		String orderId = orderNo();
		service.doPay(order(orderId, 8, "o-user-3"), TradeTypeEnum.MINI_PROGRAM);
		WxPayStub.INSTANCE.pay(orderId);
		// The notice holds the signature headers and body the stub produced for this paid order.
		WxPayStub.Notice notice = WxPayStub.INSTANCE.notification(orderId);

		// getCallbackData checks the headers' signature against the request body and, on success,
		// returns payment data carrying out_trade_no and trade_state.
		BaseResult valid = WxPayV3HttpUtil.getInstance().getCallbackData(request(notice, notice.body));
		assertTrue(valid.isSuccess(), String.valueOf(valid.getData()));
		assertEquals(orderId, ((JSONObject) valid.getData()).getString("out_trade_no"));
		assertEquals("SUCCESS", ((JSONObject) valid.getData()).getString("trade_state"));
		// a server thread that configured nothing reads it with the merchant configured last
		AtomicReference<BaseResult> onServerThread = new AtomicReference<>();
		// This thread configured nothing itself, yet the callback must still verify using the
		// merchant configured last.
		Thread server = new Thread(() -> onServerThread
				.set(WxPayV3HttpUtil.getInstance().getCallbackData(request(notice, notice.body))));
		server.start();
		server.join();
		assertTrue(onServerThread.get().isSuccess(), String.valueOf(onServerThread.get().getData()));

		BaseResult tampered = WxPayV3HttpUtil.getInstance()
				.getCallbackData(request(notice, notice.body.replace("支付成功", "支付失败")));
		assertFalse(tampered.isSuccess());
		assertEquals("微信支付V3回调失败", tampered.getData());
	}

	private static MockHttpServletRequest request(WxPayStub.Notice notice, String body) {
		// The notice headers are copied as they are and the body is set as UTF-8 bytes. The
		// signature covers those exact bytes, so the encoding used here must match.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/wxV3/payNotify");
		notice.headers.forEach(request::addHeader);
		request.setContent(body.getBytes(StandardCharsets.UTF_8));
		request.setCharacterEncoding("UTF-8");
		return request;
	}

	@Test
	void configFromPayDtoAndFromPropertiesWhenAFieldIsEmpty() throws Exception {
		// A fully filled PayDTO selects the second merchant. The private key and serial number are
		// reused from the properties, while mchId, appId and the APIv3 key differ.
		PayDTO full = new PayDTO();
		full.setMchId("1900000002");
		full.setAppId("wx0000000000000002");
		full.setPrivateKey(drabevelWxPayProperties.getV3PrivateKey());
		full.setSerialNumber(drabevelWxPayProperties.getV3SerialNumber());
		full.setSecretKey(secondMerchantApiV3Key());
		String orderId = orderNo();
		PaymentService service = payFactory.getPaymentService(PayEnum.PAY_WX_V3, full);
		// another caller configuring the default merchant meanwhile leaves this caller's merchant
		Thread other = new Thread(() -> payFactory.getPaymentService(PayEnum.PAY_WX_V3));
		other.start();
		other.join();
		service.doPay(order(orderId, 1, null), TradeTypeEnum.QR_CODE);
		JSONObject order = (JSONObject) service.doQuery(orderId, true).getData();
		// The stub records the mchid each order was placed under, which reveals the merchant used.
		assertEquals("1900000002", order.getString("mchid"));

		// With the key fields left empty, the order lands under the properties' mchId even though
		// the DTO sets its own, while the DTO's appId is kept.
		PayDTO partial = new PayDTO();
		partial.setAppId("wx0000000000000003");
		partial.setMchId("1900000002");
		orderId = orderNo();
		service = payFactory.getPaymentService(PayEnum.PAY_WX_V3, partial);
		service.doPay(order(orderId, 1, null), TradeTypeEnum.QR_CODE);
		order = (JSONObject) service.doQuery(orderId, true).getData();
		assertEquals(drabevelWxPayProperties.getMchId(), order.getString("mchid"));
		assertEquals("wx0000000000000003", order.getString("appid"));
	}

	@Test
	void authorizationHeaderOfAPlainGetIsAccepted() throws Exception {
		// buildAuthorization signs only the method and path here, since a GET has no body.
		String authorization = WxPayV3HttpUtil.getInstance().config(new WxPayConfigModel(drabevelWxPayProperties.getMchId(),
				drabevelWxPayProperties.getV3PrivateKey(), drabevelWxPayProperties.getV3SerialNumber(),
				drabevelWxPayProperties.getV3MchKey(), drabevelWxPayProperties.getAppId()))
				.buildAuthorization("GET", "/v3/certificates");
		HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest
				.newBuilder(URI.create("https://api.mch.weixin.qq.com/v3/certificates"))
				.header("Authorization", authorization).build(), HttpResponse.BodyHandlers.ofString());
		// A 200 status means the signed header was accepted. The response body is shown if it was
		// not.
		assertEquals(200, response.statusCode(), response.body());
	}

	/** The APIv3 key the stand-in holds for its second merchant. */
	private static String secondMerchantApiV3Key() {
		return "2b58757ca0116b30365436dc791e4f78";
	}

}
