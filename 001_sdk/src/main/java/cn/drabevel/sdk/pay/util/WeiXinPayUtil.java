/*
 * Requests WeChat Pay unified orders for native QR-code payments and JSAPI payments, and turns the
 * replies into PayResult values. Each call builds a fresh WXPay client from the config for the
 * given PayModel with MD5 signing. It then fills the order map, sends it, and checks return_code
 * before result_code. Failures at any step, including thrown exceptions, come back as error
 * results rather than propagating.
 */
package cn.drabevel.sdk.pay.util;

import cn.drabevel.sdk.core.exception.ExceptionUtil;
import cn.drabevel.sdk.pay.common.PayModel;
import cn.drabevel.sdk.pay.common.PayResult;
import cn.drabevel.sdk.pay.common.PayResultConstants;
import cn.drabevel.sdk.pay.config.PayWXConfig;

import com.alibaba.fastjson.JSONObject;
import com.github.wxpay.sdk.WXPay;
import com.github.wxpay.sdk.WXPayConfig;
import com.github.wxpay.sdk.WXPayConstants;
import com.github.wxpay.sdk.WXPayUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 微信支付工具类
 *
 */
public class WeiXinPayUtil {
	private static final Logger LOGGER = LoggerFactory.getLogger(WeiXinPayUtil.class);

	/**
	 * Lazily created shared instance; the class keeps no other state, so one instance serves every
	 * caller.
	 */
	private static WeiXinPayUtil weiXinPayUtil;

	private WeiXinPayUtil() {

	}

	/**
	 * Synchronized so two concurrent first calls cannot each create an instance; later calls just
	 * return the cached one.
	 */
	public static synchronized WeiXinPayUtil getInstance() {
		if (weiXinPayUtil == null) {
			weiXinPayUtil = new WeiXinPayUtil();
		}
		return weiXinPayUtil;
	}

	/**
	 * 二维码支付
	 * @param payModel
	 * @param orderId
	 * @param totalAmount
	 * @param orderName
	 * @param createIp
	 * @param wXPayNotifyUrl
	 * @return PayResult
	 */
	public PayResult doQrCodePay(PayModel payModel, String orderId, Double totalAmount,
								 String orderName, String createIp, String wXPayNotifyUrl) {
		PayResult payResult = null;
		try {
			WXPayConfig config = PayWXConfig.getInstance(payModel);
			WXPay wxpay = new WXPay(config, WXPayConstants.SignType.MD5);

			Map<String, String> body = new HashMap<>(2);
			body.put("out_trade_no", orderId);
			body.put("body", orderName);
			// Converts yuan to fen through BigDecimal, so 12.34 becomes exactly 1234 instead of a
			// binary-rounded double; intValue drops any fraction below one fen, and a null amount
			// throws and ends in the catch below.
			body.put("total_fee",(BigDecimal.valueOf(totalAmount).multiply(new BigDecimal(100))).intValue() + "");
			body.put("notify_url", wXPayNotifyUrl);
			body.put("trade_type", "NATIVE");
			body.put("product_id", orderId);
			body.put("spbill_create_ip", createIp);
			// The library adds the account identifiers, nonce and signature here, so every order
			// field must already be in the map; anything put in afterwards would fall outside the
			// signature.
			body = wxpay.fillRequestData(body);
			Map<String, String> resultData = wxpay.unifiedOrder(body);
			LOGGER.info(JSONObject.toJSONString(resultData));
			String returnCode = resultData.get("return_code");
			// return_code only says whether the call itself was accepted; result_code, the
			// business outcome, is meaningful only after that succeeds.
			if ("SUCCESS".equals(returnCode)) {
				String resultCode = resultData.get("result_code");
				if ("SUCCESS".equals(resultCode)) {
					Map<String, String> map = new HashMap<>();
					// code_url is the link the caller renders as the QR code to scan.
					map.put("qrCode", resultData.get("code_url"));
					payResult = PayResult.ok(map);
				}
				else {
					payResult = PayResult.error(PayResultConstants.ERROR_PAY, resultData.get("err_code_des"));
				}
			}
			else {
				payResult = PayResult.error(PayResultConstants.ERROR_PAY, resultData.get("return_msg"));
			}

		}
		catch (Exception e) {
			// Any exception, from the config lookup through the network call, becomes an error
			// result carrying the formatted exception.
			payResult = PayResult.error(ExceptionUtil.formatException(e));
		}
		return payResult;
	}

	/**
	 * 公众号支付
	 * @param payModel payModel
	 * @param openId 用户openId
	 * @param orderId 业务订单号
	 * @param totalAmount 总金额
	 * @param orderName 订单名称
	 * @param createIp 终端IP
	 * @param wXPayNotifyUrl 支付结果通知路径
	 * @return PayResult
	 */
	public PayResult doJsApiPay(PayModel payModel, String openId, String orderId, Double totalAmount,
								String orderName, String createIp, String wXPayNotifyUrl) {
		PayResult payResult = null;
		try {
			WXPayConfig config = PayWXConfig.getInstance(payModel);
			WXPay wxpay = new WXPay(config, WXPayConstants.SignType.MD5);
			Map<String, String> body = new HashMap<>(2);
			body.put("out_trade_no", orderId);
			body.put("body", orderName);
			/**
			 * 单位为分
			 */
			body.put("total_fee", (BigDecimal.valueOf(totalAmount).multiply(new BigDecimal(100))).intValue() + "");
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
					// Builds the parameters the client-side payment call expects; timeStamp is in
					// seconds, e.g. 1700000000123 ms becomes "1700000000".
					String packageValue = "prepay_id=" + resultData.get("prepay_id");
					Map map = new HashMap<>();
					map.put("timeStamp", System.currentTimeMillis() / 1000 + "");
					map.put("nonceStr", WXPayUtil.generateNonceStr());
					map.put("package", packageValue);
					map.put("signType", "MD5");
					map.put("appId", resultData.get("appid"));
					// Signed over exactly the five entries present at this point with the merchant
					// key; orderId is added afterwards, so it is outside the signature, and moving
					// any put above this line would change paySign.
					map.put("paySign",WXPayUtil.generateSignature(map, config.getKey(), WXPayConstants.SignType.MD5));
					map.put("orderId", orderId);
					payResult = PayResult.ok(map);
				}
				else {
					payResult = PayResult.error(PayResultConstants.ERROR_PAY, resultData.get("err_code_des"));
				}
			}
			else {
				payResult = PayResult.error(PayResultConstants.ERROR_PAY, resultData.get("return_msg"));
			}
		}
		catch (Exception e) {
			payResult = PayResult.error(ExceptionUtil.formatException(e));
		}
		return payResult;
	}

}
