package cn.drabevel.sdk.third.core.model;

/**
 * Public account credentials, adding nothing to the base model.
 */
public class WeiXinConfigModel extends BaseConfigModel {

	/**
	 * 公众号
	 * @param appKey
	 * @param appSecret
	 */
	public WeiXinConfigModel(String appKey, String appSecret) {
		super(appKey, appSecret);
	}

}
