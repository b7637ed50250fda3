/*
 * Binds the two keys under drabevel.third.wx-mini-program through the setters; the AppID lives in
 * the field named appKey, so it is configured under app-key rather than app-id.
 */
package cn.drabevel.sdk.third.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 微信小程序配置信息.
 **/
@ConfigurationProperties(DrabevelWxMiniProgramProperties.PREFIX)
public class DrabevelWxMiniProgramProperties {

	/**
	 * 配置前缀.
	 */
	public static final String PREFIX = "drabevel.third.wx-mini-program";

	/**
	 * 小程序AppID.
	 */
	private String appKey;

	/**
	 * 小程序AppSecret.
	 */
	private String appSecret;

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
