/*
 * Holds the caller-supplied settings for one payment channel. App ID and private key are shared.
 * Public key and three certificate file paths serve Alipay. Merchant number, APIv3 secret key and
 * certificate serial number serve WeChat Pay. Every field is a plain string with a getter and
 * setter and no validation, so fields the chosen channel does not use simply stay null. The class
 * does not record which channel it is meant for; that is known only to the code that reads it.
 */
package cn.drabevel.sdk.pay.core.model;

/**
 * 调用方传入的支付配置.
 */
public class PayDTO {

	/**
	 * 应用ID
	 */
	private String appId;

	/**
	 * 应用私钥（微信为商户APIv3私钥）
	 */
	private String privateKey;

	/**
	 * 支付宝公钥
	 */
	private String publicKey;

	/**
	 * 应用公钥证书路径
	 */
	private String applyCertPath;

	/**
	 * 支付宝公钥证书路径
	 */
	private String publicCertPath;

	/**
	 * 支付宝根证书路径
	 */
	private String rootCertPath;

	/**
	 * 微信商户号
	 */
	private String mchId;

	/**
	 * 微信APIv3密钥
	 */
	private String secretKey;

	/**
	 * 微信商户证书序列号
	 */
	private String serialNumber;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	/**
	 * The three certificate fields are file paths as strings, not certificate contents.
	 */
	public String getApplyCertPath() {
		return applyCertPath;
	}

	public void setApplyCertPath(String applyCertPath) {
		this.applyCertPath = applyCertPath;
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

	public String getMchId() {
		return mchId;
	}

	public void setMchId(String mchId) {
		this.mchId = mchId;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
}
