/*
 * Extends the shared key and secret with a mini-app ID, corp ID and agent ID for DingTalk. It has
 * no no-argument constructor, so instances come from the five-argument one. The order there is
 * key, secret, mini-app ID, corp ID, agent ID; all are strings, so a swap compiles unnoticed.
 */
package cn.drabevel.sdk.third.core.model;

/**
 * 钉钉配置.
 */
public class DingTalkConfigModel extends BaseConfigModel {

	/**
	 * 小程序ID
	 */
	private String miniAppId;

	/**
	 * 企业ID
	 */
	private String corpId;

	/**
	 * 应用AgentId
	 */
	private String agentId;

	public DingTalkConfigModel(String appKey, String appSecret, String miniAppId, String corpId, String agentId) {
		super(appKey, appSecret);
		this.miniAppId = miniAppId;
		this.corpId = corpId;
		this.agentId = agentId;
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
}
