/*
 * Supplies the WeChat Pay SDK's WXPayConfig with merchant credentials and the API client
 * certificate from one shared, lazily built instance. The constructor reads app id, merchant id
 * and key from the "dianll-pay" properties source and loads the .p12 certificate from the
 * classpath into memory once. getCertStream then returns a fresh stream over those bytes on each
 * call, so callers can read and close it on their own.
 */
package cn.drabevel.sdk.pay.config;

import cn.drabevel.sdk.core.util.PropertiesFileUtil;
import cn.drabevel.sdk.pay.common.PayModel;

import com.alibaba.fastjson.JSONObject;
import com.github.wxpay.sdk.WXPayConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.MissingResourceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 微信支付配置管理
 */
public class PayWXConfig implements WXPayConfig {

    private static final Logger LOGGER = LoggerFactory.getLogger(PayWXConfig.class);

    private String appId;

    private String mchId;

    private String key;

    private byte[] certData;

    /**
     * 对象构建
     *
     * @throws Exception 异常
     */
    private PayWXConfig(PayModel payModel) throws Exception {
        String certPath = null;
        try {
            if (payModel.equals(PayModel.ORDINARY)) {
                certPath = "/wei_xin_pay_ordinary_cert/apiclient_cert.p12";
                this.appId = PropertiesFileUtil.getInstance("dianll-pay").get("WEI_XIN_ORDINARY_APP_ID");
                this.mchId = PropertiesFileUtil.getInstance("dianll-pay").get("WEI_XIN_ORDINARY_MCH_ID");
                this.key = PropertiesFileUtil.getInstance("dianll-pay").get("WEI_XIN_ORDINARY_KEY");
            }
        } catch (MissingResourceException e) {
            // A missing properties source surfaces to callers as this RuntimeException rather than
            // as MissingResourceException.
            throw new RuntimeException("兄弟,请确保'dianll-pay'文件存在!");
        }
        // The certificate must exist at this absolute classpath path, otherwise construction stops
        // here with a RuntimeException naming the path.
        InputStream certStream = PayWXConfig.class.getResourceAsStream(certPath);
        if (certStream == null) {
            throw new RuntimeException("请确保‘" + certPath + "’存在");
        }
        LOGGER.info("支付模式:" + JSONObject.toJSONString(payModel));
        LOGGER.info("appId:" + this.appId + "mchId:" + this.mchId + "\tcert:" + certPath);
        // Reading the whole certificate now and closing the stream means later getCertStream calls
        // never touch the classpath.
        this.certData = certStream.readAllBytes();
        certStream.close();
    }

    private static volatile PayWXConfig INSTANCE = null;

    /**
     * @param payModel 支付方式
     * @return 单例
     * @throws Exception 异常
     */
    public static PayWXConfig getInstance(PayModel payModel) throws Exception {
        // INSTANCE is volatile and checked again inside the lock, so only one object is built; the
        // first caller's mode wins.
        if (INSTANCE == null) {
            synchronized (PayWXConfig.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PayWXConfig(payModel);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public String getAppID() {
        return this.appId;
    }

    @Override
    public String getMchID() {
        return this.mchId;
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public InputStream getCertStream() {
        return new ByteArrayInputStream(this.certData);
    }

    @Override
    public int getHttpConnectTimeoutMs() {
        // Both timeouts are in milliseconds: 2 seconds to connect and, below, 10 seconds to read.
        return 2000;
    }

    @Override
    public int getHttpReadTimeoutMs() {
        return 10000;
    }

}
