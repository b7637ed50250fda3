/*
 * Spring Boot binds the three Baidu AI credentials under drabevel.third.baidu-ai into these fields
 * through their setters. Any key left out of the configuration leaves its field null, and nothing
 * here validates a value or sets a default.
 */
package cn.drabevel.sdk.third.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 百度AI配置信息.
 **/
@ConfigurationProperties(DrabevelBaiDuAiProperties.PREFIX)
public class DrabevelBaiDuAiProperties {

	/**
	 * 配置前缀.
	 */
	public static final String PREFIX = "drabevel.third.baidu-ai";

	/**
	 * 应用ID.
	 */
	private String appId;

	/**
	 * API Key.
	 */
	private String appKey;

	/**
	 * Secret Key.
	 */
	private String secretKey;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}
}
