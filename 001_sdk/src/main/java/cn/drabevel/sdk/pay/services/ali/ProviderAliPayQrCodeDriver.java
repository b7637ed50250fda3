/*
 * Alipay QR-code driver that reuses its parent's refund, query and transfer handling. It
 * implements doPay by passing the stored mode and token, together with the order id, amount, name,
 * description and notify URL from PayParamsModel, to AliPayUtil.doQrCodePay.
 */
package cn.drabevel.sdk.pay.services.ali;

import cn.drabevel.sdk.pay.api.PaymentHandlerInterface;
import cn.drabevel.sdk.pay.common.PayModel;
import cn.drabevel.sdk.pay.common.PayResult;
import cn.drabevel.sdk.pay.model.PayParamsModel;
import cn.drabevel.sdk.pay.util.AliPayUtil;

/**
 * 阿里支付二维码实现驱动
 * 
 */
public class ProviderAliPayQrCodeDriver extends ProviderAliPayDriver implements PaymentHandlerInterface {

	public ProviderAliPayQrCodeDriver(PayModel payModel, String authToken) {
		super(payModel, authToken);
	}

	public ProviderAliPayQrCodeDriver(PayModel payModel) {
		super(payModel);
	}

	@Override
	public PayResult doPay(PayParamsModel payParamsModel) {

		AliPayUtil aliPayUtil = AliPayUtil.getInstance();

		// Only the model's notify URL reaches doQrCodePay; its return URL is not passed on.
		return aliPayUtil.doQrCodePay(payModel, authToken, payParamsModel.getOrderId(),
				payParamsModel.getTotalAmount(), payParamsModel.getOrderName(), payParamsModel.getOrderDesc(),
				payParamsModel.getNotifyUrl());
	}

	/**
	 * Manual run that sends a 10.00 test order with a timestamp-based order id and prints the
	 * result.
	 */
	public static void main(String[] args) throws Exception {
        String aliPayReturnUrl = "http://pay.example/pay/aLiPayReturnUrl.html";
        String aliPayNotifyUrl = "http://pay.example/pay/aLiPayNotifyUrl.html";
        PaymentHandlerInterface paymentHandlerInterface = new ProviderAliPayQrCodeDriver(PayModel.ORDINARY);
        PayParamsModel payParamsModel = new PayParamsModel(System.currentTimeMillis() + "", "测试", "测试",
                10.00D, aliPayReturnUrl, aliPayNotifyUrl, null);
        PayResult payResult = paymentHandlerInterface.doPay(payParamsModel);
        System.out.println(payResult);
	}
}
