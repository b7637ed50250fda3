/*
 * Holds the Alipay settings that Spring Boot binds from keys under drabevel.pay.ali: merchant
 * entity, app ID, the app's private key, a public key and three certificate paths. It has only
 * plain getters and setters, so callers get back exactly what was bound.
 */
package cn.drabevel.sdk.pay.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 支付宝配置信息.
 **/
@ConfigurationProperties(DrabevelAliPayProperties.PREFIX)
public class DrabevelAliPayProperties {

	/**
	 * 配置前缀.
	 */
	public static final String PREFIX = "drabevel.pay.ali";

	/**
	 * 商户实体.
	 */
	private String mchEntity;

	/**
	 * 应用ID.
	 */
	private String appId;

	/**
	 * 应用私钥.
	 */
	private String applyPrivateKey;

	/**
	 * 应用公钥证书路径.
	 */
	private String applyCertPath;

	/**
	 * 支付宝公钥.
	 */
	private String publicKey;

	/**
	 * 支付宝公钥证书路径.
	 */
	private String publicCertPath;

	/**
	 * 支付宝根证书路径.
	 */
	private String rootCertPath;

	/**
	 * Values bind from keys under drabevel.pay.ali; any key left unset stays null, since no getter
	 * supplies a default.
	 */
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

	/**
	 * This holds the key material itself as a string, whereas the three properties ending in
	 * CertPath hold file paths.
	 */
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

	/**
	 * The setter comes before its getter here, unlike the other pairs. Binding goes by property
	 * name, so the order has no effect.
	 */
	public void setPublicCertPath(String publicCertPath) {
		this.publicCertPath = publicCertPath;
	}

	public String getPublicCertPath() {
		return publicCertPath;
	}

	public String getRootCertPath() {
		return rootCertPath;
	}

	public void setRootCertPath(String rootCertPath) {
		this.rootCertPath = rootCertPath;
	}

}
