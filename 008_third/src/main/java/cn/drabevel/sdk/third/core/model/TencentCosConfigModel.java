/*
 * Extends the shared key and secret with the bucket name, region and root directory for Tencent
 * Cloud COS. Unlike the Baidu and DingTalk models, it also keeps a no-argument constructor for
 * filling by setters.
 */
package cn.drabevel.sdk.third.core.model;

/**
 * 腾讯云COS配置：密钥、存储桶、地域与根目录.
 */
public class TencentCosConfigModel extends BaseConfigModel {

	/**
	 * 存储桶名称
	 */
	private String buckName;

	/**
	 * 地域，如 ap-guangzhou
	 */
	private String ossEndPort;

	/**
	 * 根目录
	 */
	private String root;

	public TencentCosConfigModel() {
	}

	/**
	 * The order is key, secret, bucket, region, root; all are strings, so the compiler cannot
	 * catch two that are swapped.
	 */
	public TencentCosConfigModel(String appKey, String appSecret, String buckName, String ossEndPort, String root) {
		super(appKey, appSecret);
		this.buckName = buckName;
		this.ossEndPort = ossEndPort;
		this.root = root;
	}

	public String getBuckName() {
		return buckName;
	}

	public void setBuckName(String buckName) {
		this.buckName = buckName;
	}

	public String getOssEndPort() {
		return ossEndPort;
	}

	public void setOssEndPort(String ossEndPort) {
		this.ossEndPort = ossEndPort;
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}
}
