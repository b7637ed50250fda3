/*
 * Implements PaymentService for Alipay by checking request fields and handing each call to the
 * AliPayUtil from AliPayUtil.getInstance(), configured with this instance's AliPayConfig, either a
 * default one or the one passed in. doPay routes by the trade type's numeric value to page, wap or
 * QR-code payment. Order query, bill download and refund pass their arguments straight through,
 * while refund query returns an error result.
 */
package cn.drabevel.sdk.pay.services.impl;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.pay.core.config.AliPayConfig;
import cn.drabevel.sdk.pay.core.enums.TradeTypeEnum;
import cn.drabevel.sdk.pay.core.model.PayBillDownloadModel;
import cn.drabevel.sdk.pay.core.model.PayParamsModel;
import cn.drabevel.sdk.pay.core.model.PayRefundModel;
import cn.drabevel.sdk.pay.core.util.AliPayUtil;
import cn.drabevel.sdk.pay.services.PaymentService;

import java.util.Map;

/**
 * AliPayServiceImpl
 *
 */
public class AliPayServiceImpl implements PaymentService {

	private AliPayConfig aliPayConfig;

	private AliPayUtil aliPayUtil;

	public AliPayServiceImpl() {
		this.aliPayConfig = new AliPayConfig();
		this.aliPayUtil = AliPayUtil.getInstance().config(this.aliPayConfig);
	}

	public AliPayServiceImpl(AliPayConfig aliPayConfig) {
		this.aliPayConfig = aliPayConfig;
		this.aliPayUtil = AliPayUtil.getInstance().config(this.aliPayConfig);
	}

	@Override
	public BaseResult doPay(PayParamsModel payParamsModel, TradeTypeEnum tradeTypeEnum) {
		String orderId = payParamsModel.getOrderId();
		String orderName = payParamsModel.getOrderName();
		String orderDesc = payParamsModel.getOrderDesc();
		Double totalAmount = payParamsModel.getTotalAmount();
		String notifyUrl = payParamsModel.getNotifyUrl();
		String returnUrl = payParamsModel.getReturnUrl();
		// Checked before the switch for the types that redirect; type 5 never passes it on.
		if (StringUtil.isNullOrEmpty(returnUrl) && tradeTypeEnum.getValue() != 5) {
			return BaseResult.error("支付宝支付，缺少参数【returnUrl】");
		}
		BaseResult baseResult;
		// Value 1 goes to page pay and 2 to wap pay, both with returnUrl and notifyUrl. Value 4
		// gives an error result without calling AliPayUtil. Value 5 goes to QR-code pay with
		// notifyUrl only. Any other value returns an error naming the trade type's message. For
		// example, value 3 with an empty returnUrl gets the returnUrl error above instead, since
		// that check runs first.
		switch (tradeTypeEnum.getValue()) {
			case 1:
				baseResult = aliPayUtil.doPagePay(orderId, totalAmount, orderName, orderDesc, returnUrl, notifyUrl);
				break;
			case 2:
				baseResult = aliPayUtil.doWapPay(orderId, totalAmount, orderName, orderDesc, returnUrl, notifyUrl);
				break;
			case 4:
				baseResult = BaseResult.error("支付宝APP支付还未接入");
				break;
			case 5:
				baseResult = aliPayUtil.doQrCodePay(orderId, totalAmount, orderName, orderDesc, notifyUrl);
				break;
			default:
				return BaseResult.error("不支持此支付通道【" + tradeTypeEnum.getMessage() + "】");
		}
		return baseResult;
	}

	@Override
	public BaseResult doQuery(String businessId) {

		return aliPayUtil.doQuery(businessId);
	}

	@Override
	public BaseResult downloadBill(PayBillDownloadModel payBillDownloadModel) {
		return aliPayUtil.downloadBill(payBillDownloadModel);
	}

	@Override
	public BaseResult doRefund(PayRefundModel payRefundModel) {
		return aliPayUtil.doRefund(payRefundModel);
	}

	@Override
	public BaseResult doRefundQuery(String refundId) {
		return BaseResult.error("暂未接入");
	}

	@Override
	public BaseResult doFundTransToaccountTransfer(Map<String, Object> params) {
		return null;
	}

}
