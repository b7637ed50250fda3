/*
 * Mutable holder for WeChat Pay v3 settings: merchant number, PEM private key, certificate serial
 * number, merchant key, app id and merchant entity. WxPayV3HttpUtil parses v3PrivateKey in
 * config(...). It pairs v3SerialNumber with that key for signing, and uses the UTF-8 bytes of
 * v3MchKey to register certificates and to decrypt notifications.
 */
package cn.drabevel.sdk.pay.core.model.zfb;

public class WxPayConfigModel {

    /**
     * 商户实体
     */
    private String mchEntity;

    /**
     * 商户号
     */
    private String mchId;

    /**
     * 密钥
     */
    private String v3PrivateKey;

    /**
     * 序列号
     */
    private String v3SerialNumber;

    /**
     * 微信支付-微信支付MCH_KEY 商户名后台的设置
     */
    private String v3MchKey;

    /**
     * 应用ID
     */
    private String appId;


    /**
     * All fields start null; WxPayV3HttpUtil.config() installs such an empty model.
     */
    public WxPayConfigModel() {

    }

    /**
     * Parameter order matters: PayFactory passes the DTO's secretKey fourth, as v3MchKey.
     */
    public WxPayConfigModel(String mchId, String v3PrivateKey, String v3SerialNumber, String v3MchKey, String appId) {
        this.mchId = mchId;
        this.v3PrivateKey = v3PrivateKey;
        this.v3SerialNumber = v3SerialNumber;
        this.v3MchKey = v3MchKey;
        this.appId = appId;
    }

    public String getMchEntity() {
        return mchEntity;
    }

    public void setMchEntity(String mchEntity) {
        this.mchEntity = mchEntity;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getV3PrivateKey() {
        return v3PrivateKey;
    }

    public void setV3PrivateKey(String v3PrivateKey) {
        this.v3PrivateKey = v3PrivateKey;
    }

    public String getV3SerialNumber() {
        return v3SerialNumber;
    }

    public void setV3SerialNumber(String v3SerialNumber) {
        this.v3SerialNumber = v3SerialNumber;
    }

    public String getV3MchKey() {
        return v3MchKey;
    }

    public void setV3MchKey(String v3MchKey) {
        this.v3MchKey = v3MchKey;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

}
