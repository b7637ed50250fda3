/*
 * Holds the app key and secret that the Baidu, DingTalk and Tencent COS config models inherit and
 * pass up through the two-argument constructor. The no-argument constructor leaves both null for
 * setter use.
 */
package cn.drabevel.sdk.third.core.model;

/**
 * 三方服务配置：应用key与密钥.
 */
public class BaseConfigModel {

	/**
	 * 应用key
	 */
	private String appKey;

	/**
	 * 应用密钥
	 */
	private String appSecret;

	public BaseConfigModel() {
	}

	public BaseConfigModel(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}
}
