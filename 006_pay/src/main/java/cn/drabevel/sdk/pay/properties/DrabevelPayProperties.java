/*
 * Binds the single key drabevel.pay.notifyDomain, which WxPayV3ServiceImpl puts in front of each
 * payment, refund and transfer notify path.
 */
package cn.drabevel.sdk.pay.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 支付配置信息.
 **/

@ConfigurationProperties(DrabevelPayProperties.PREFIX)
public class DrabevelPayProperties {

	/**
	 * 配置前缀.
	 */
	public static final String PREFIX = "drabevel.pay";

	/**
	 * 回调域名.
	 */
	private String notifyDomain;

	public String getNotifyDomain() {
		return notifyDomain;
	}

	public void setNotifyDomain(String notifyDomain) {
		this.notifyDomain = notifyDomain;
	}

}
