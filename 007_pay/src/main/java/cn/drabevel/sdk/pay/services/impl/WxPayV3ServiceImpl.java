/*
 * Implements PaymentService for WeChat Pay V3. Unlike the V2 service, it builds typed request
 * objects (WxPrepay, WxRefund and their amount parts) and passes them to a WxPayV3Util from
 * getInstance(), configured with this instance's WxPayV3Config. Yuan amounts from the request
 * models become whole-fen integers through convertMoney before they are wrapped. mchId and appId
 * come from the config, not the request.
 */
package cn.drabevel.sdk.pay.services.impl;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.pay.core.config.WxPayV3Config;
import cn.drabevel.sdk.pay.core.enums.TradeTypeEnum;
import cn.drabevel.sdk.pay.core.model.PayBillDownloadModel;
import cn.drabevel.sdk.pay.core.model.PayParamsModel;
import cn.drabevel.sdk.pay.core.model.PayRefundModel;
import cn.drabevel.sdk.pay.core.model.wx.WxPreparPayer;
import cn.drabevel.sdk.pay.core.model.wx.WxPrepay;
import cn.drabevel.sdk.pay.core.model.wx.WxPrepayAmount;
import cn.drabevel.sdk.pay.core.model.wx.WxRefund;
import cn.drabevel.sdk.pay.core.model.wx.WxRefundAmount;
import cn.drabevel.sdk.pay.core.util.WxPayV3Util;
import cn.drabevel.sdk.pay.services.PaymentService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

/**
 * WxPayV3ServiceImpl
 *
 */
public class WxPayV3ServiceImpl implements PaymentService {

	private WxPayV3Config wxPayV3Config;

	private WxPayV3Util wxPayV3Util;

	public WxPayV3ServiceImpl() {
		this.wxPayV3Config = new WxPayV3Config();
		this.wxPayV3Util = WxPayV3Util.getInstance().config(this.wxPayV3Config);
	}

	public WxPayV3ServiceImpl(WxPayV3Config wxPayV3Config) {
		this.wxPayV3Config = wxPayV3Config;
		this.wxPayV3Util = WxPayV3Util.getInstance().config(this.wxPayV3Config);
	}

	@Override
	public BaseResult doPay(PayParamsModel payParamsModel, TradeTypeEnum tradeTypeEnum) {
		String orderId = payParamsModel.getOrderId();
		String orderName = payParamsModel.getOrderName();
		Double totalAmount = payParamsModel.getTotalAmount();
		String notifyUrl = payParamsModel.getNotifyUrl();
		String openId = payParamsModel.getOpenId();
		// Built before the switch, so convertMoney runs for every trade type, and a null
		// totalAmount throws even for types that only return an error. For example, 19.99 becomes
		// "1999" and then Integer 1999. Integer.valueOf throws for results beyond the int range.
		WxPrepayAmount amount = new WxPrepayAmount(Integer.valueOf(convertMoney(totalAmount)));
		BaseResult baseResult;
		// Value 3 requires openId and adds a payer to the prepay. Value 5 builds the same prepay
		// without one. Values 2 and 4 give error results, and any other value returns the
		// unsupported-channel error.
		switch (tradeTypeEnum.getValue()) {
			case 2:
				baseResult = BaseResult.error("微信H5支付还未接入");
				break;
			case 3:
				if (StringUtil.isNullOrEmpty(openId)) {
					return BaseResult.error("正在发起JSAPI支付，缺少参数【openId】");
				}
				WxPreparPayer payer = new WxPreparPayer(openId);
				WxPrepay wxPrepay = new WxPrepay(this.wxPayV3Config.getMchId(), this.wxPayV3Config.getAppId(), orderId,
						orderName, notifyUrl, amount, payer);
				baseResult = wxPayV3Util.doJsApiPay(wxPrepay);
				break;
			case 4:
				baseResult = BaseResult.error("微信APP支付还未接入");
				break;
			case 5:
				// Reuses the wxPrepay variable declared under case 3. Java allows this because the
				// whole switch body is one scope, and this assignment gives the variable its value
				// on this path.
				wxPrepay = new WxPrepay(this.wxPayV3Config.getMchId(), this.wxPayV3Config.getAppId(), orderId,
						orderName, notifyUrl, amount);
				baseResult = wxPayV3Util.doQrCodePay(wxPrepay);
				break;
			default:
				return BaseResult.error("不支持此支付通道【" + tradeTypeEnum.getMessage() + "】");
		}
		return baseResult;
	}

	@Override
	public BaseResult doQuery(String businessId) {

		return wxPayV3Util.doOrderQuery(businessId);
	}

	@Override
	public BaseResult downloadBill(PayBillDownloadModel payBillDownloadModel) {

		return wxPayV3Util.downloadBill(payBillDownloadModel);
	}

	@Override
	public BaseResult doRefund(PayRefundModel payRefundModel) {
		// Both amounts are checked, since convertMoney throws on null.
		if (StringUtil.isNull(payRefundModel.getTotalAmount())) {
			return BaseResult.error("订单总金额不能为空！");
		}
		if (StringUtil.isNull(payRefundModel.getRefundAmount())) {
			return BaseResult.error("退款金额不能为空！");
		}
		// WxRefundAmount takes the refund amount first and the order total second, both in fen.
		// For example, a refund of 5.5 against 20.0 gives 550 and 2000.
		WxRefundAmount wxRefundAmount = new WxRefundAmount(Integer.valueOf(convertMoney(payRefundModel.getRefundAmount())),Integer.valueOf(convertMoney(payRefundModel.getTotalAmount())));
		WxRefund wxRefund = new WxRefund(payRefundModel.getBusinessId(),payRefundModel.getRefundReason(),payRefundModel.getNotifyUrl(),wxRefundAmount);
		return wxPayV3Util.doRefund(wxRefund);
	}

	@Override
	public BaseResult doRefundQuery(String refundId) {
		return wxPayV3Util.doRefundQuery(refundId);
	}

	@Override
	public BaseResult doFundTransToaccountTransfer(Map<String, Object> params) {
		return null;
	}

	/**
	 * 转换金额
	 *
	 * @param money
	 * @return
	 */
	private String convertMoney(Double money) {
		// Rounded half up to whole fen, so 0.125 giving 12.5 becomes 13; a null money throws.
		return BigDecimal.valueOf(money).multiply(new BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toString();
	}

}
