/*
 * Mutable holder for Alipay settings: app id, application private key, public key, three
 * certificate paths and a merchant entity. The two filled constructors cover two setups. One takes
 * app id, private key and public key; the other takes app id, private key and the application,
 * public and root certificate paths. Any field a constructor does not take stays null until its
 * setter runs. PayFactory uses the three-argument form and then sets the certificate paths, so one
 * instance can carry both setups.
 */
package cn.drabevel.sdk.pay.core.model.zfb;

/**
 * 支付宝配置信息
 */
public class AliPayConfigModel {

    /**
     * 商户实体
     */
    private String mchEntity;

    /**
     * 应用唯一标识
     */
    private String appId;

    /**
     * 应用秘钥
     */
    private String applyPrivateKey;

    /**
     * 终端证书路径
     */
    private String applyCertPath;

    /**
     * 公钥
     */
    private String publicKey;

    /**
     * 支付宝公钥证书路径
     */
    private String publicCertPath;
    /**
     * 支付宝CA证书路径
     */
    private String rootCertPath;


    /**
     * Every field starts null.
     */
    public AliPayConfigModel() {

    }

    /**
     * Certificate paths and mchEntity stay null here.
     */
    public AliPayConfigModel(String appId, String applyPrivateKey, String publicKey) {
        this.appId = appId;
        this.applyPrivateKey = applyPrivateKey;
        this.publicKey = publicKey;
    }

    /**
     * publicKey and mchEntity stay null here.
     */
    public AliPayConfigModel(String appId, String applyPrivateKey, String applyCertPath, String publicCertPath, String rootCertPath) {
        this.appId = appId;
        this.applyPrivateKey = applyPrivateKey;
        this.applyCertPath = applyCertPath;
        this.publicCertPath = publicCertPath;
        this.rootCertPath = rootCertPath;
    }

    public String getMchEntity() {
        return mchEntity;
    }

    public void setMchEntity(String mchEntity) {
        this.mchEntity = mchEntity;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getApplyPrivateKey() {
        return applyPrivateKey;
    }

    public void setApplyPrivateKey(String applyPrivateKey) {
        this.applyPrivateKey = applyPrivateKey;
    }

    public String getApplyCertPath() {
        return applyCertPath;
    }

    public void setApplyCertPath(String applyCertPath) {
        this.applyCertPath = applyCertPath;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getPublicCertPath() {
        return publicCertPath;
    }

    public void setPublicCertPath(String publicCertPath) {
        this.publicCertPath = publicCertPath;
    }

    public String getRootCertPath() {
        return rootCertPath;
    }

    public void setRootCertPath(String rootCertPath) {
        this.rootCertPath = rootCertPath;
    }
}
