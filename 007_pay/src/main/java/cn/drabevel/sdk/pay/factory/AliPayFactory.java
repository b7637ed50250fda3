/*
 * Builds Alipay PaymentService objects: the no-argument method returns an AliPayServiceImpl with
 * its default config, while the PayDTO method checks appId, privateKey and publicKey in that
 * order, throwing a RuntimeException on the first null or empty one, then wraps all three in an
 * AliPayConfig. Both static signatures match what PayFactory looks up by reflection.
 */
package cn.drabevel.sdk.pay.factory;

import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.pay.core.config.AliPayConfig;
import cn.drabevel.sdk.pay.core.model.PayDTO;
import cn.drabevel.sdk.pay.services.PaymentService;
import cn.drabevel.sdk.pay.services.impl.AliPayServiceImpl;

/**
 * 支付宝支付相关调用工厂
 *
 */
public class AliPayFactory {
	private AliPayFactory() {
	}

	public static PaymentService getPaymentService() {
		return new AliPayServiceImpl();
	}

	public static PaymentService getPaymentService(PayDTO payDTO) {
		String appId = payDTO.getAppId();
		String privateKey = payDTO.getPrivateKey();
		String publicKey = payDTO.getPublicKey();

		if (StringUtil.isNullOrEmpty(appId)) {
			throw new RuntimeException("支付宝支付参数：appId不能为空");
		}

		if (StringUtil.isNullOrEmpty(privateKey)) {
			throw new RuntimeException("支付宝支付参数：privateKey不能为空");
		}

		if (StringUtil.isNullOrEmpty(publicKey)) {
			throw new RuntimeException("支付宝支付参数：publicKey不能为空");
		}

		AliPayConfig aliPayConfig = new AliPayConfig(appId, privateKey, publicKey);

		return new AliPayServiceImpl(aliPayConfig);
	}
}
