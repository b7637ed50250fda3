/*
 * Base Alipay implementation of the payment interface. It keeps the chosen mode and an optional
 * agent token, and it forwards refund, query and transfer requests to the shared AliPayUtil
 * instance after pulling their arguments out of a parameter map. The QR-code subclass overrides
 * doPay.
 */
package cn.drabevel.sdk.pay.services.ali;

import cn.drabevel.sdk.pay.api.PaymentHandlerInterface;
import cn.drabevel.sdk.pay.common.PayModel;
import cn.drabevel.sdk.pay.common.PayResult;
import cn.drabevel.sdk.pay.model.PayParamsModel;
import cn.drabevel.sdk.pay.util.AliPayUtil;

import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 阿里支付支付驱动实现部分
 * 
 */
public abstract class ProviderAliPayDriver implements PaymentHandlerInterface {
	private static final Logger LOGGER = LoggerFactory.getLogger(ProviderAliPayDriver.class);

	/**
	 * 模式
	 */
	protected PayModel payModel;

	/**
	 * 代理商模式切换开户之后的token
	 */
	protected String authToken;

	/**
	 * A null mode falls back to ORDINARY and the given token is then dropped, leaving authToken
	 * null.
	 */
	public ProviderAliPayDriver(PayModel payModel, String authToken) {
		if (null != payModel) {
			this.payModel = payModel;
			this.authToken = authToken;
		} else {
			LOGGER.error("模式为空,系统自动设置成普通商户模式，若设置了authToken，也无效");
			this.payModel = PayModel.ORDINARY;
		}
	}

	public ProviderAliPayDriver(PayModel payModel) {
		if (null != payModel) {
			this.payModel = payModel;
		} else {
			this.payModel = PayModel.ORDINARY;
		}
	}

	@Override
	public PayResult doPay(PayParamsModel payParamsModel) {
		return null;
	}

	@Override
	public PayResult doRefund(Map<String, Object> param) {
		// Each key must be present and non-null, or toString throws NullPointerException;
		// refundAmount goes through Double.valueOf, so "0.01" becomes 0.01 and non-numeric text
		// throws NumberFormatException.
		String tradeNo = param.get("tradeNo").toString();
		String refundAmount = param.get("refundAmount").toString();
		String refundReason = param.get("refundReason").toString();
		AliPayUtil aliPayUtil = AliPayUtil.getInstance();
		return aliPayUtil.doRefund(tradeNo, Double.valueOf(refundAmount), refundReason);
	}

	@Override
	public PayResult doQuery(Map<String, Object> param) {
		String tradeNo = param.get("tradeNo").toString();
		AliPayUtil aliPayUtil = AliPayUtil.getInstance();
		return aliPayUtil.doQuery(tradeNo);
	}

	@Override
	public PayResult doFundTransToaccountTransfer(Map<String, Object> param) {
		AliPayUtil aliPayUtil = AliPayUtil.getInstance();
		// The token is taken from the map, not from the authToken field. Every key except remark
		// is required, and a missing remark becomes null through Objects.toString. Money is parsed
		// from its string form, so an Integer 1 and the string "1" both yield 1.0.
		String authToken = param.get("authToken").toString();
		String orderId = param.get("orderId").toString();
		String orderName = param.get("orderName").toString();
		String payeeAccount = param.get("payeeAccount").toString();
		String payeeRealName = param.get("payeeRealName").toString();
		Double money = Double.parseDouble(param.get("money").toString());
		String remark = Objects.toString(param.get("remark"), null);
		return aliPayUtil.doFundTransToaccountTransfer(authToken, orderId, orderName, payeeAccount, payeeRealName,
				money, remark);
	}
}
