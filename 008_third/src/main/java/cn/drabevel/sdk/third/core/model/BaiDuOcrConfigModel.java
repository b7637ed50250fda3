/*
 * Adds an app ID to the inherited app key and secret for the Baidu AI service; its one constructor
 * sets all three.
 */
package cn.drabevel.sdk.third.core.model;

/**
 * 百度AI配置.
 */
public class BaiDuOcrConfigModel extends BaseConfigModel {

	/**
	 * 应用ID
	 */
	private String appId;

	public BaiDuOcrConfigModel(String appKey, String appSecret, String appId) {
		super(appKey, appSecret);
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
