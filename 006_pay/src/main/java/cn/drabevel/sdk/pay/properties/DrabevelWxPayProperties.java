/*
 * Holds the WeChat Pay v3 settings bound from keys under drabevel.pay.wx.
 * WxPayV3ServiceImpl.buildClient reads them when a supplied config lacks the merchant ID, private
 * key, serial number or API v3 key. It takes the app ID from here only when the caller gave none.
 */
package cn.drabevel.sdk.pay.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 微信支付配置信息. -v3
 **/
@ConfigurationProperties(DrabevelWxPayProperties.PREFIX)
public class DrabevelWxPayProperties {

	/**
	 * 配置前缀.
	 */
	public static final String PREFIX = "drabevel.pay.wx";

	/**
	 * 商户实体.
	 */
	private String mchEntity;

	/**
	 * 商户号.
	 */
	private String mchId;

	/**
	 * 商户证书秘钥 v3.
	 */
	private String v3PrivateKey;

	/**
	 * 商户证书号 v3.
	 */
	private String v3SerialNumber;

	/**
	 * 商户秘钥 v3.
	 */
	private String v3MchKey;

	/**
	 * 小程序ID.
	 */
	private String appId;

	/**
	 * Bound from keys under drabevel.pay.wx; unset keys stay null.
	 */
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

	/**
	 * Unlike mchId and the three v3 values, an empty appId does not on its own trigger the
	 * fallback in buildClient.
	 */
	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

}
