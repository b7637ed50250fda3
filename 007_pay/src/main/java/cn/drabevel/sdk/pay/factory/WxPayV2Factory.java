/*
 * Builds a WeChat Pay V2 PaymentService from a PayDTO, choosing among three WxPayV2Config
 * constructors: appId only, appId with merchant id, key and certificate path, or the same with a
 * certificate stream. appId is always required up front, while key and mchId are required only
 * once a certificate source is present; the no-argument method returns a service with a default
 * config.
 */
package cn.drabevel.sdk.pay.factory;

import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.pay.core.config.WxPayV2Config;
import cn.drabevel.sdk.pay.core.model.PayDTO;
import cn.drabevel.sdk.pay.services.PaymentService;
import cn.drabevel.sdk.pay.services.impl.WxPayV2ServiceImpl;

import java.io.InputStream;

/**
 * 微信支付V2工厂
 *
 */
public class WxPayV2Factory {
	private WxPayV2Factory() {
	}

	public static PaymentService getPaymentService() throws Exception {
		return new WxPayV2ServiceImpl();
	}

	public static PaymentService getPaymentService(PayDTO payDTO) {
		String appId = payDTO.getAppId();
		String key = payDTO.getPrivateKey();
		String mchId = payDTO.getMchId();
		String certPath = payDTO.getCertPath();
		InputStream inputStream = payDTO.getCertInputStream();

		if (StringUtil.isNullOrEmpty(appId)) {
			throw new RuntimeException("微信支付参数：appId不能为空");
		}

		// Each branch below overwrites this, so with both a certPath and a stream the stream
		// config wins. With appId and key but no certificate source nothing is assigned, and the
		// null check at the end throws. With a certPath but no key, the appId-only config is built
		// first and then the key check throws.
		WxPayV2Config wxPayV2Config = null;

		// 仅有appId时的配置
		if (!StringUtil.isNullOrEmpty(appId) && StringUtil.isNullOrEmpty(key)) {
			wxPayV2Config = new WxPayV2Config(appId);
		}

		// 证书路径方式
		if (!StringUtil.isNullOrEmpty(certPath)) {
			if (StringUtil.isNullOrEmpty(key)) {
				throw new RuntimeException("微信支付参数：key不能为空");
			}
			if (StringUtil.isNullOrEmpty(mchId)) {
				throw new RuntimeException("微信支付参数：mchId不能为空");
			}

			wxPayV2Config = new WxPayV2Config(appId, mchId, key, certPath);
		}

		// 证书流方式
		if (!StringUtil.isNull(inputStream)) {
			if (StringUtil.isNullOrEmpty(key)) {
				throw new RuntimeException("微信支付参数：key不能为空");
			}
			if (StringUtil.isNullOrEmpty(mchId)) {
				throw new RuntimeException("微信支付参数：mchId不能为空");
			}

			wxPayV2Config = new WxPayV2Config(appId, mchId, key, inputStream);
		}

		if (StringUtil.isNull(wxPayV2Config)) {
			throw new RuntimeException("微信支付配置构建失败！");
		}

		return new WxPayV2ServiceImpl(wxPayV2Config);
	}
}
