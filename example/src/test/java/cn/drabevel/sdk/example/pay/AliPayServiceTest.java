/*
 * Tests Alipay payments obtained from PayFactory in the Spring context, with StubServer started
 * first. The tests move trades forward through AliPayStub. One test covers each trade type and its
 * parameter checks. One follows an order from unpaid to paid through queries, refunds and a bill
 * download. One shows transfers refused in key mode and accepted in certificate mode, and one
 * shows a mismatched private key refused at the signature check. Key mode uses the configured
 * properties; the other cases build a PayDTO and ask the factory for a service bound to it.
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
import cn.drabevel.sdk.pay.properties.DrabevelAliPayProperties;
import cn.drabevel.sdk.pay.services.PaymentService;
import cn.drabevel.sdk.stubs.AliPayStub;
import cn.drabevel.sdk.stubs.StubServer;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Alipay jobs through PayFactory, against the Alipay stand-in of stubs/. */
@SpringBootTest
class AliPayServiceTest {

	@Autowired
	private PayFactory payFactory;

	@Resource
	private DrabevelAliPayProperties drabevelAliPayProperties;

	@BeforeAll
	static void startStandIns() throws Exception {
		// Started once, statically, before any test in the class runs.
		StubServer.start();
	}

	private static String orderNo() {
		// nanoTime gives every order a fresh number, so repeated runs never reuse an existing
		// trade.
		return "T" + System.nanoTime();
	}

	/**
	 * openId carries the buyer code for PAY_CODE and MINI_PROGRAM orders, and returnUrl is
	 * required by H5.
	 */
	private static PayParamsModel order(String orderId, double amount, String openId, String returnUrl) {
		PayParamsModel params = new PayParamsModel();
		params.setOrderId(orderId);
		params.setOrderName("测试订单");
		params.setOrderDesc("desc");
		params.setTotalAmount(amount);
		params.setOpenId(openId);
		params.setReturnUrl(returnUrl);
		return params;
	}

	private PaymentService keyMode() {
		// Without a PayDTO, the factory builds the service from the configured
		// DrabevelAliPayProperties.
		return payFactory.getPaymentService(PayEnum.PAY_ZFB);
	}

	private static String resource(String name) {
		// Resolves a classpath resource to a filesystem path, since the certificate setters take
		// paths as strings.
		return AliPayServiceTest.class.getResource("/alipay/" + name).getPath();
	}

	@Test
	void eachTradeType() {
		PaymentService service = keyMode();
		String pc = (String) service.doPay(order(orderNo(), 1, null, "https://shop/return"), TradeTypeEnum.PC).getData();
		assertTrue(pc.contains("<form") && pc.contains("alipay.trade.page.pay"), pc);
		String h5 = (String) service.doPay(order(orderNo(), 1, null, "https://shop/return"), TradeTypeEnum.H5).getData();
		assertTrue(h5.contains("<form") && h5.contains("alipay.trade.wap.pay"), h5);
		// H5 without returnUrl is refused, and the message naming the missing parameter comes back
		// as data.
		assertEquals("支付宝支付，缺少参数【returnUrl】", service.doPay(order(orderNo(), 1, null, null), TradeTypeEnum.H5).getData());

		// A QR order returns a payment link rather than an HTML form.
		assertTrue(((String) service.doPay(order(orderNo(), 2.5, null, null), TradeTypeEnum.QR_CODE).getData())
				.startsWith("https://qr.alipay.com/"));
		JSONObject barCode = (JSONObject) service.doPay(order(orderNo(), 3, "28763443825664394", null),
				TradeTypeEnum.PAY_CODE).getData();
		assertEquals("10003", barCode.getString("code"));
		// The amount 3 is echoed back formatted with two decimals, as 3.00.
		assertEquals("3.00", barCode.getString("total_amount"));
		JSONObject mini = (JSONObject) service.doPay(order(orderNo(), 4, "074a1CcTG1LelxKe4xQC0zgNdId0nxi95b5lsNpazWYoCo5",
				null), TradeTypeEnum.MINI_PROGRAM).getData();
		assertFalse(mini.getString("trade_no").isEmpty());

		// A null openId for PAY_CODE and an empty one for MINI_PROGRAM are each refused with their
		// own message.
		assertEquals("正在发起付款码支付，缺少授权码(条码)参数【openId】",
				service.doPay(order(orderNo(), 1, null, null), TradeTypeEnum.PAY_CODE).getData());
		assertEquals("正在发起小程序支付，缺少参数【openId】",
				service.doPay(order(orderNo(), 1, "", null), TradeTypeEnum.MINI_PROGRAM).getData());
		// OFFICIAL_ACCOUNT has no Alipay channel, so doPay reports it as unsupported.
		assertEquals("公众号支付:不支持此支付通道",
				service.doPay(order(orderNo(), 1, null, null), TradeTypeEnum.OFFICIAL_ACCOUNT).getData());
	}

	private static PayRefundModel refund(String tradeNo, String refundNo, Double amount, Double total) {
		PayRefundModel refund = new PayRefundModel();
		// The Alipay trade number goes in businessId, and refundNo names this refund for the later
		// refund query.
		refund.setBusinessId(tradeNo);
		refund.setRefundNo(refundNo);
		refund.setRefundAmount(amount);
		refund.setTotalAmount(total);
		refund.setRefundReason("测试退款");
		return refund;
	}

	@Test
	void queryPaymentRefundsAndBill() {
		PaymentService service = keyMode();
		String orderId = orderNo();
		// Places a 100 order that stays unpaid until the stub pays it below.
		service.doPay(order(orderId, 100, null, null), TradeTypeEnum.QR_CODE);
		// true looks the order up by our order id; the false call further down uses the Alipay
		// trade number instead.
		JSONObject unpaid = (JSONObject) service.doQuery(orderId, true).getData();
		assertEquals("WAIT_BUYER_PAY", unpaid.getString("trade_status"));
		String tradeNo = unpaid.getString("trade_no");
		// Refunding an unpaid trade fails on trade state even though the amount is valid.
		assertEquals("交易状态不合法", service.doRefund(refund(tradeNo, "R1" + orderId, 10d, 100d)).getData());

		// Marks the order paid directly in the stub, with no buyer step.
		AliPayStub.INSTANCE.pay(orderId);
		JSONObject paid = (JSONObject) service.doQuery(tradeNo, false).getData();
		assertEquals("TRADE_SUCCESS", paid.getString("trade_status"));
		assertEquals("100.00", paid.getString("buyer_pay_amount"));
		// An unknown order id yields a not-found message as data.
		assertEquals("交易不存在", service.doQuery("NO" + orderId, true).getData());

		// Amount checks: null is refused, 0 counts as too small, and 101 against a total of 100 is
		// too large.
		assertEquals("退款金额不能为空", service.doRefund(refund(tradeNo, "R", null, 100d)).getData());
		assertEquals("退款金额不能小于0", service.doRefund(refund(tradeNo, "R", 0d, 100d)).getData());
		assertEquals("退款金额不能大于总金额", service.doRefund(refund(tradeNo, "R", 101d, 100d)).getData());

		// Refunding 30 of 100 succeeds; it is echoed as 30.00, and the caller's refund number is
		// returned under refundNo.
		JSONObject refunded = (JSONObject) service.doRefund(refund(tradeNo, "R1" + orderId, 30d, 100d)).getData();
		assertEquals("30.00", refunded.getString("refund_fee"));
		assertEquals("R1" + orderId, refunded.getString("refundNo"));
		JSONObject refundQuery = (JSONObject) service.doRefundQuery("R1" + orderId, orderId).getData();
		assertEquals("30.00", refundQuery.getString("refund_amount"));
		assertEquals("REFUND_SUCCESS", refundQuery.getString("refund_status"));
		// A second refund of 80 fails because 30 has already been refunded and 30 + 80 = 110
		// exceeds 100.
		assertEquals("退款金额超限", service.doRefund(refund(tradeNo, "R2" + orderId, 80d, 100d)).getData());

		PayBillDownloadModel bill = new PayBillDownloadModel();
		// Only the bill date is set; the returned download URL contains the app id and that date.
		bill.setBillDate("2026-12-01");
		assertEquals("https://openapi.alipay.com/bill/2021000000000001/trade/2026-12-01.csv.zip",
				service.downloadBill(bill).getData());
		// Transfer query is not offered for Alipay, so a refusal message is returned.
		assertEquals("不支持支付宝转账查询", service.doTransferQuery("X").getData());
	}

	private static PayTransferModel transfer(String no, double amount) {
		PayTransferModel transfer = new PayTransferModel();
		transfer.setTransferNo(no);
		transfer.setTransferAmount(amount);
		transfer.setTransferName("佣金");
		transfer.setTransferRemark("测试转账");
		transfer.setReceiveUserId("payee@example.com");
		return transfer;
	}

	/**
	 * BigDecimal equals also compares scale, so the final assertEquals holds only if
	 * available_amount uses two decimals, like 5.00.
	 */
	private static BigDecimal available(BaseResult balance) {
		return new BigDecimal(((JSONObject) balance.getData()).getString("available_amount"));
	}

	@Test
	void transferInCertModeOnlyAndBalance() {
		// Key mode has no app certificate serial number, so the transfer fails with that reason
		// and isSuccess is false.
		BaseResult keyModeTransfer = keyMode().doTransfer(transfer(orderNo(), 5));
		assertFalse(keyModeTransfer.isSuccess());
		assertEquals("缺少应用公钥证书序列号，转账须使用证书模式", keyModeTransfer.getData());
		// The balance is read in key mode before the transfer; balance query works without
		// certificates.
		BigDecimal before = available(keyMode().doBalanceQuery());

		PayDTO dto = new PayDTO();
		dto.setAppId("2021000000000001");
		dto.setPrivateKey(drabevelAliPayProperties.getApplyPrivateKey());
		dto.setApplyCertPath(resource("appCertPublicKey.crt"));
		dto.setPublicCertPath(resource("alipayCertPublicKey_RSA2.crt"));
		dto.setRootCertPath(resource("alipayRootCert.crt"));
		// Passing a PayDTO makes the factory build a service bound to these credentials and
		// certificate paths instead of the configured ones.
		PaymentService certMode = payFactory.getPaymentService(PayEnum.PAY_ZFB, dto);
		String transferNo = orderNo();
		JSONObject done = (JSONObject) certMode.doTransfer(transfer(transferNo, 5)).getData();
		assertEquals("SUCCESS", done.getString("status"));
		assertEquals(transferNo, done.getString("out_biz_no"));
		// The balance drops by exactly the transfer of 5.00, even though each balance is read
		// through a different service instance.
		assertEquals(before.subtract(new BigDecimal("5.00")), available(certMode.doBalanceQuery()));
	}

	@Test
	void wrongAppKeyIsRefused() throws Exception {
		PayDTO dto = new PayDTO();
		dto.setAppId("2021000000000002");
		// A freshly generated RSA private key cannot match the configured public key, so the query
		// must fail at verification.
		dto.setPrivateKey(Base64.getEncoder().encodeToString(
				KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate().getEncoded()));
		dto.setPublicKey(drabevelAliPayProperties.getPublicKey());
		// The query target does not matter, because the signature problem is reported before any
		// lookup result.
		BaseResult result = payFactory.getPaymentService(PayEnum.PAY_ZFB, dto).doQuery("any", true);
		assertFalse(result.isSuccess());
		assertEquals("验签出错，请确认应用私钥与公钥匹配", result.getData());
	}

}
