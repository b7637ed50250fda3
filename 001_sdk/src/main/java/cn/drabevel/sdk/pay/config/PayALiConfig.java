/*
 * Holds Alipay gateway settings in one lazily created shared object. The app id and the two RSA
 * keys are read by name from the "dianll-pay" properties source, while the signature type, gateway
 * address, charset and format are fixed defaults that are exposed only through getters.
 */
package cn.drabevel.sdk.pay.config;

import cn.drabevel.sdk.core.util.PropertiesFileUtil;
import cn.drabevel.sdk.pay.common.PayModel;

/**
 * 第三方服务配置项定义
 * <p>
 * ali相关配置项初始化
 *
 */
public class PayALiConfig {

    /**
     * appID
     */
    private String appId;

    /**
     * 私钥
     */
    private String rsaPrivateKey;

    /**
     * 公钥
     */
    private String aliPayPublicKey;


    private String signType = "RSA2";

    /**
     * 支付宝网关（固定）
     */
    private String gateUrl = "https://openapi.alipay.com/gateway.do";

    private String charset = "UTF-8";

    private String format = "json";


    /*** 初始化对象私有化 */
    private PayALiConfig(PayModel aliPayModel) {
        // Credentials are loaded only for ORDINARY, and each key is fetched through its own
        // PropertiesFileUtil lookup.
        if (aliPayModel.equals(PayModel.ORDINARY)) {
            this.appId = PropertiesFileUtil.getInstance("dianll-pay").get("ALI_APP_ORDINARY_ID");
            this.rsaPrivateKey = PropertiesFileUtil.getInstance("dianll-pay").get("ALI_PRIVATE_ORDINARY_KEY");
            this.aliPayPublicKey = PropertiesFileUtil.getInstance("dianll-pay").get("ALI_PUBLIC_ORDINARY_KEY");
        }
    }

    /**
     * Created once in getInstance under the class lock and never replaced afterwards.
     */
    private static PayALiConfig INSTANCE = null;

    /**
     * @return 单例
     */
    public static PayALiConfig getInstance(PayModel aliPayModel) {
        // The mode passed on the first call decides the instance; later calls get that same object
        // whatever mode they pass.
        if (INSTANCE == null) {
            synchronized (PayALiConfig.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PayALiConfig(aliPayModel);
                }
            }
        }
        return INSTANCE;
    }

    public String getAppId() {
        return appId;
    }

    public String getRsaPrivateKey() {
        return rsaPrivateKey;
    }

    public String getAliPayPublicKey() {
        return aliPayPublicKey;
    }

    public String getSignType() {
        return signType;
    }

    public String getGateUrl() {
        return gateUrl;
    }

    public String getCharset() {
        return charset;
    }

    public String getFormat() {
        return format;
    }
}
