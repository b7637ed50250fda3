/*
 * Spring Boot binds six string settings under drabevel.third.dingtalk through the setters: two app
 * credentials, the mini-program, corp and agent identifiers, and a callback domain. A setter is
 * needed for its key to bind, so removing one silently stops that setting from loading. Getters
 * return null for any key left unset, and no value is checked or defaulted here.
 */
package cn.drabevel.sdk.third.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 钉钉配置信息.
 **/
@ConfigurationProperties(DrabevelDingTalkProperties.PREFIX)
public class DrabevelDingTalkProperties {

	/**
	 * 配置前缀.
	 */
	public static final String PREFIX = "drabevel.third.dingtalk";

	/**
	 * 应用AppKey.
	 */
	private String appKey;

	/**
	 * 应用AppSecret.
	 */
	private String appSecret;

	/**
	 * 小程序ID.
	 */
	private String miniAppId;

	/**
	 * 企业ID.
	 */
	private String corpId;

	/**
	 * 应用AgentId.
	 */
	private String agentId;

	/**
	 * 回调域名.
	 */
	private String serverDomain;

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

	public String getMiniAppId() {
		return miniAppId;
	}

	public void setMiniAppId(String miniAppId) {
		this.miniAppId = miniAppId;
	}

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public String getServerDomain() {
		return serverDomain;
	}

	public void setServerDomain(String serverDomain) {
		this.serverDomain = serverDomain;
	}
}
