/*
 * Wraps the WeChat Pay V2 SDK client behind one shared instance and turns each payment call into a
 * BaseResult. config stores the settings and builds the WXPay client, so it must run before any
 * payment method; until then wxpay is null, and a call that reaches it throws inside its try and
 * comes back as an error result. Each operation builds a string map, lets fillRequestData complete
 * and sign it, and sends it. Most operations then check return_code (whether the call got through)
 * before result_code (the business outcome). Amounts in yuan become whole fen through
 * convertMoney, and the payment methods catch every exception and report it as an error result.
 */
package cn.drabevel.sdk.pay.core.util;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.util.DateUtils;
import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.pay.core.config.WxPayV2Config;
import cn.drabevel.sdk.pay.core.model.PayBillDownloadModel;
import cn.drabevel.sdk.pay.core.model.PayRefundModel;

import com.alibaba.fastjson.JSONObject;
import com.github.wxpay.sdk.WXPay;
import com.github.wxpay.sdk.WXPayConstants;
import com.github.wxpay.sdk.WXPayUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 微信支付V2工具类.
 */
public class WxPayV2Util {
	/**
	 * 日志
	 */
	protected static final Logger LOGGER = LoggerFactory.getLogger(WxPayV2Util.class);

	/**
	 * 单例模式
	 */
	private static WxPayV2Util wxPayV2Util;

	/**
	 * 微信支付配置信息
	 */
	private WxPayV2Config wxPayV2Config;

	/**
	 * 微信支付操作类
	 */
	private WXPay wxpay;

	/**
	 * Private, so getInstance is the only way to create the object.
	 */
	private WxPayV2Util() {
	}

	/**
	 * Lazily creates the single shared instance. It is synchronized so that two first callers
	 * cannot create two objects, which means every caller shares one config and one client.
	 */
	public synchronized static WxPayV2Util getInstance() {
		if (wxPayV2Util == null) {
			wxPayV2Util = new WxPayV2Util();
		}
		return wxPayV2Util;
	}

	/**
	 * Replaces the settings and rebuilds the client for every user of the singleton. It returns
	 * the shared field, which is this same object because only getInstance can construct one.
	 */
	public WxPayV2Util config(WxPayV2Config wxPayV2Config) {
		this.wxPayV2Config = wxPayV2Config;
		this.wxpay = createWxPay();
		return wxPayV2Util;
	}

	/**
	 * 扫码支付
	 * @param orderId 订单号
	 * @param totalAmount 总金额(元)
	 * @param orderName 商品名称
	 * @param createIp 终端IP
	 * @param wXPayNotifyUrl 异步通知地址
	 * @return
	 */
	public BaseResult doQrCodePay(String orderId, Double totalAmount, String orderName, String createIp,
			String wXPayNotifyUrl) {
		try {
			LOGGER.info("-----------------进入微信v2扫码支付-----------------------");
			Map<String, String> body = new HashMap<>(2);
			body.put("out_trade_no", orderId);
			body.put("body", orderName);
			// A null totalAmount fails when convertMoney unboxes it, and the resulting
			// NullPointerException ends in the catch below.
			body.put("total_fee", convertMoney(totalAmount));
			body.put("notify_url", wXPayNotifyUrl);
			body.put("trade_type", "NATIVE");
			body.put("product_id", orderId);
			body.put("spbill_create_ip", createIp);
			// fillRequestData adds the IDs from the config, a nonce and the MD5 signature. Every
			// field must therefore be in the map before this call, because a field added
			// afterwards would not be signed.
			body = wxpay.fillRequestData(body);
			Map<String, String> resultData = wxpay.unifiedOrder(body);

			// return_code only says whether the request itself was accepted; result_code says
			// whether the order was placed. Both must be SUCCESS before code_url is read, and each
			// failure level reports its own message field.
			String returnCode = resultData.get("return_code");
			if ("SUCCESS".equals(returnCode)) {

				String resultCode = resultData.get("result_code");

				if ("SUCCESS".equals(resultCode)) {
					return BaseResult.ok(resultData.get("code_url"));
				}
				return BaseResult.error(resultData.get("err_code_des"));
			}
			return BaseResult.error(resultData.get("return_msg"));

		}
		catch (Exception e) {
			LOGGER.error("发生异常", e);
			return BaseResult.error(e.getLocalizedMessage());
		}
	}

	/**
	 * JSAPI支付
	 * @param openId openID
	 * @param orderId 订单号
	 * @param totalAmount 总金额(元)
	 * @param orderName 商品名称
	 * @param createIp 终端IP
	 * @param wXPayNotifyUrl 异步通知地址
	 * @return
	 */
	public BaseResult doJsApiPay(String openId, String orderId, Double totalAmount, String orderName, String createIp,
			String wXPayNotifyUrl) {

		try {
			LOGGER.info("-----------------进入微信v2 JSAPI支付-----------------------");
			Map<String, String> body = new HashMap<>(2);
			body.put("out_trade_no", orderId);
			body.put("body", orderName);
			body.put("total_fee", convertMoney(totalAmount));
			body.put("fee_type", "CNY");
			body.put("device_info", "");
			body.put("notify_url", wXPayNotifyUrl);
			body.put("trade_type", "JSAPI");
			body.put("product_id", orderId);
			body.put("openid", openId);
			body.put("spbill_create_ip", createIp);
			body = wxpay.fillRequestData(body);
			Map<String, String> resultData = wxpay.unifiedOrder(body);

			String returnCode = resultData.get("return_code");
			if ("SUCCESS".equals(returnCode)) {

				String resultCode = resultData.get("result_code");

				if ("SUCCESS".equals(resultCode)) {

					// The front end needs the prepay id wrapped as a package value; for example,
					// prepay id "p1" gives "prepay_id=p1".
					String packageValue = "prepay_id=" + resultData.get("prepay_id");
					Map<String, String> map = new HashMap<>(2);
					// timeStamp is in whole seconds, so the milliseconds are divided by 1000; for
					// example, 12345678 ms gives "12345".
					map.put("timeStamp", System.currentTimeMillis() / 1000L + "");
					map.put("nonceStr", WXPayUtil.generateNonceStr());
					map.put("package", packageValue);
					map.put("signType", "MD5");
					map.put("appId", resultData.get("appid"));
					// The signature covers the five entries put so far, signed with the merchant
					// key. paySign is only added once it is computed, and orderId is added
					// afterwards so it stays outside the signed set.
					map.put("paySign",
							WXPayUtil.generateSignature(map, wxPayV2Config.getKey(), WXPayConstants.SignType.MD5));
					map.put("orderId", orderId);
					return BaseResult.ok(map);
				}
				return BaseResult.error(resultData.get("err_code_des"));
			}
			return BaseResult.error(resultData.get("return_msg"));

		}
		catch (Exception e) {
			return BaseResult.error(e.getLocalizedMessage());
		}

	}

	/**
	 * 订单查询
	 * @param transactionId
	 * @return
	 */
	public BaseResult doOrderQuery(String transactionId) {
		try {
			LOGGER.info("-----------------进入微信v2 订单查询-----------------------");
			Map<String, String> body = new HashMap<>(2);
			body.put("appid", wxPayV2Config.getAppID());
			body.put("mch_id", wxPayV2Config.getMchID());
			body.put("transaction_id", transactionId);
			body = wxpay.fillRequestData(body);
			Map<String, String> resultData = wxpay.orderQuery(body);

			String returnCode = resultData.get("return_code");
			if ("SUCCESS".equals(returnCode)) {

				String resultCode = resultData.get("result_code");

				if ("SUCCESS".equals(resultCode)) {
					// The caller gets the whole response map, not a single field.
					return BaseResult.ok(resultData);
				}
				return BaseResult.error(resultData.get("err_code_des"));
			}
			return BaseResult.error(resultData.get("return_msg"));

		}
		catch (Exception e) {
			return BaseResult.error(e.getLocalizedMessage());
		}
	}

	/**
	 * 下载账单
	 *
	 * @param payBillDownloadModel 支付账单下载Model
	 * @return
	 */
	public BaseResult downloadBill(PayBillDownloadModel payBillDownloadModel) {
		try {
			String billType = payBillDownloadModel.getBillType();
			String billDate = payBillDownloadModel.getBillDate();

			// The date must be in yyyy-MM-dd form and is then reduced to yyyyMMdd by removing the
			// dashes. A null bill model throws here and is caught below.
			boolean flag = DateUtils.checkLegal("yyyy-MM-dd", billDate);

			if (!flag) {
				return BaseResult.error("账单日期不合法,必须是yyyy-MM-dd");
			}
			billDate = billDate.replace("-", "");

			// A missing or empty bill type falls back to ALL.
			if (StringUtil.isNullOrEmpty(billType)) {
				billType = "ALL";
			}
			Map<String, String> body = new HashMap<>(2);
			body.put("bill_date", billDate.replace("-", ""));
			body.put("bill_type", billType);
			body = wxpay.fillRequestData(body);
			Map<String, String> resultData = wxpay.downloadBill(body);

			String returnCode = resultData.get("return_code");
			if ("SUCCESS".equals(returnCode)) {

				// Only return_code is checked here; on success the bill text under "data" is
				// returned as is.
				return BaseResult.ok(resultData.get("data"));
			}
			return BaseResult.error(resultData.get("return_msg"));

		}
		catch (Exception e) {
			return BaseResult.error(e.getLocalizedMessage());
		}
	}

	/**
	 * 退款
	 * @param payRefundModel 退款订单参数
	 * @return
	 */
	public BaseResult doRefund(PayRefundModel payRefundModel) {
		try {
			Map<String, String> body = new HashMap<>(2);
			body.put("transaction_id", payRefundModel.getBusinessId());
			// The refund number is derived from the business id, so the same transaction always
			// yields the same out_refund_no; for example, "T1" gives "refund_T1".
			body.put("out_refund_no", "refund_" + payRefundModel.getBusinessId());
			body.put("refund_desc", payRefundModel.getRefundReason());
			// V2 takes the order total and the refund amount in fen as total_fee and refund_fee.
			body.put("total_fee", convertMoney(payRefundModel.getTotalAmount()));
			body.put("refund_fee", convertMoney(payRefundModel.getRefundAmount()));
			body = wxpay.fillRequestData(body);
			Map<String, String> resultData = wxpay.refund(body);
			// The full response is logged as JSON before any check, so failures are visible in the
			// log too.
			LOGGER.info(JSONObject.toJSONString(resultData));
			String returnCode = resultData.get("return_code");
			if ("SUCCESS".equals(returnCode)) {
				// result_code tells whether the refund itself was accepted.
				if ("SUCCESS".equals(resultData.get("result_code"))) {
					return BaseResult.ok(resultData);
				}
				return BaseResult.error(resultData.get("err_code_des"));
			}
			return BaseResult.error(resultData.get("return_msg"));

		}
		catch (Exception e) {
			LOGGER.error("发生异常", e);
			return BaseResult.error(e.getLocalizedMessage());
		}

	}

	/**
	 * 金额转为分为单位
	 * @param money 金额(元)
	 * @return 金额(分)
	 */
	private String convertMoney(Double money) {
		// Rounded half up to whole fen, e.g. 12.345 gives 1235. valueOf goes through
		// Double.toString, so 0.1 becomes exactly 10.
		return BigDecimal.valueOf(money).multiply(new BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toString();
	}

	/**
	 * 生成微信操作工具
	 * @return
	 */
	private WXPay createWxPay() {
		// The client signs with MD5, matching the signType that doJsApiPay hands to the front end.
		return new WXPay(wxPayV2Config, WXPayConstants.SignType.MD5);
	}

}
