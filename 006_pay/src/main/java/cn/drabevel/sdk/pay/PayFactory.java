/*
 * Picks a payment service by PayEnum type and prepares it. The constructor fills one map from the
 * PAY_ZFB and PAY_WX_V3 type strings to the injected Alipay and WeChat Pay v3 beans, and both
 * lookups read that map. The one-argument lookup calls the service's no-argument config(). The
 * two-argument lookup builds a provider-specific model from the PayDTO fields and passes it to
 * config(...).
 */
package cn.drabevel.sdk.pay;

import cn.drabevel.sdk.pay.core.enums.PayEnum;
import cn.drabevel.sdk.pay.core.model.PayDTO;
import cn.drabevel.sdk.pay.core.model.zfb.AliPayConfigModel;
import cn.drabevel.sdk.pay.core.model.zfb.WxPayConfigModel;
import cn.drabevel.sdk.pay.services.PaymentService;
import cn.drabevel.sdk.pay.services.impl.AliPayServiceImpl;
import cn.drabevel.sdk.pay.services.impl.WxPayV3ServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PayFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(PayFactory.class);

    /**
     * Keyed by PayEnum.getType() and written only in the constructor, so each lookup returns the
     * registered bean itself.
     */
    private final Map<String, PaymentService> paymentServiceMap = new HashMap<>();


    public PayFactory(AliPayServiceImpl aliPayServiceImpl,
                      WxPayV3ServiceImpl wxPayV3ServiceImpl) {
        paymentServiceMap.put(PayEnum.PAY_ZFB.getType(), aliPayServiceImpl);
        paymentServiceMap.put(PayEnum.PAY_WX_V3.getType(), wxPayV3ServiceImpl);
    }

    public PaymentService getPaymentService(PayEnum payEnum) {
        PaymentService paymentService = paymentServiceMap.get(payEnum.getType());
        paymentService.config();
        return paymentService;
    }

    public PaymentService getPaymentService(PayEnum payEnum, PayDTO payDTO) {
        PaymentService paymentService = paymentServiceMap.get(payEnum.getType());
        if (PayEnum.PAY_ZFB.equals(payEnum)) {
            // The three-argument constructor takes no certificate paths, so the setters below copy
            // them; key and certificate fields can both end up filled.
            AliPayConfigModel aliPayConfig = new AliPayConfigModel(payDTO.getAppId(), payDTO.getPrivateKey(),
                    payDTO.getPublicKey());
            aliPayConfig.setApplyCertPath(payDTO.getApplyCertPath());
            aliPayConfig.setRootCertPath(payDTO.getRootCertPath());
            aliPayConfig.setPublicCertPath(payDTO.getPublicCertPath());
            paymentService.config(aliPayConfig);
        }

        if (PayEnum.PAY_WX_V3.equals(payEnum)) {
            // Arguments follow the WxPayConfigModel constructor order, so secretKey becomes
            // v3MchKey and the same privateKey field that Alipay uses becomes v3PrivateKey.
            paymentService.config(new WxPayConfigModel(payDTO.getMchId(), payDTO.getPrivateKey(),
                    payDTO.getSerialNumber(), payDTO.getSecretKey(), payDTO.getAppId()));
        }

        // A type matching neither branch is returned with no config call.
        return paymentService;
    }
}
