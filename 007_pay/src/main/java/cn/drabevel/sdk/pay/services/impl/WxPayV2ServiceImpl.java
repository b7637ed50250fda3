/*
 * Implements PaymentService for WeChat Pay V2 by forwarding to a WxPayV2Util from
 * WxPayV2Util.getInstance(), configured with either a default WxPayV2Config or the one supplied to
 * the constructor. doPay routes by the trade type's numeric value. Order query, bill download and
 * refund go straight to the util, and refund query returns an error result without calling it.
 */
package cn.drabevel.sdk.pay.services.impl;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.pay.core.config.WxPayV2Config;
import cn.drabevel.sdk.pay.core.enums.TradeTypeEnum;
import cn.drabevel.sdk.pay.core.model.PayBillDownloadModel;
import cn.drabevel.sdk.pay.core.model.PayParamsModel;
import cn.drabevel.sdk.pay.core.model.PayRefundModel;
import cn.drabevel.sdk.pay.core.util.WxPayV2Util;
import cn.drabevel.sdk.pay.services.PaymentService;

import java.util.Map;

/**
 * WxPayV2ServiceImpl
 *
 */
public class WxPayV2ServiceImpl implements PaymentService {

	private WxPayV2Config wxPayV2Config;

	private WxPayV2Util wxPayV2Util;

	public WxPayV2ServiceImpl() {
		this.wxPayV2Config = new WxPayV2Config();
		this.wxPayV2Util = WxPayV2Util.getInstance().config(this.wxPayV2Config);
	}

	public WxPayV2ServiceImpl(WxPayV2Config wxPayV2Config) {
		this.wxPayV2Config = wxPayV2Config;
		this.wxPayV2Util = WxPayV2Util.getInstance().config(this.wxPayV2Config);
	}

	@Override
	public BaseResult doPay(PayParamsModel payParamsModel, TradeTypeEnum tradeTypeEnum) {
		String orderId = payParamsModel.getOrderId();
		String orderName = payParamsModel.getOrderName();
		Double totalAmount = payParamsModel.getTotalAmount();
		String notifyUrl = payParamsModel.getNotifyUrl();
		String createIp = payParamsModel.getCreateIp();
		String openId = payParamsModel.getOpenId();
		BaseResult baseResult;
		// Value 3 needs an openId and goes to JSAPI pay. Value 5 goes to QR-code pay with the
		// caller's IP. Values 2 and 4 give error results without calling the util, and every other
		// value, such as 1, returns the unsupported-channel error. Unlike the Alipay service, no
		// returnUrl is read, and the amount reaches the util as the request's Double, unconverted.
		switch (tradeTypeEnum.getValue()) {
			case 2:
				baseResult = BaseResult.error("微信H5支付还未接入");
				break;
			case 3:
				if (StringUtil.isNullOrEmpty(openId)) {
					return BaseResult.error("正在发起JSAPI支付，缺少参数【openId】");
				}
				baseResult = wxPayV2Util.doJsApiPay(openId, orderId, totalAmount, orderName, createIp, notifyUrl);
				break;
			case 4:
				baseResult = BaseResult.error("微信APP支付还未接入");
				break;
			case 5:
				baseResult = wxPayV2Util.doQrCodePay(orderId, totalAmount, orderName, createIp, notifyUrl);
				break;
			default:
				return BaseResult.error("不支持此支付通道【" + tradeTypeEnum.getMessage() + "】");
		}
		return baseResult;
	}

	@Override
	public BaseResult doQuery(String businessId) {

		return wxPayV2Util.doOrderQuery(businessId);
	}

	@Override
	public BaseResult downloadBill(PayBillDownloadModel payBillDownloadModel) {

		return wxPayV2Util.downloadBill(payBillDownloadModel);
	}

	@Override
	public BaseResult doRefund(PayRefundModel payRefundModel) {

		return wxPayV2Util.doRefund(payRefundModel);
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
