/*
 * Key-and-secret credential model that only forwards both values to BaseConfigModel.
 */
package cn.drabevel.sdk.third.core.model;

public class YsConfigModel extends BaseConfigModel {

	public YsConfigModel(String appKey, String appSecret) {
		super(appKey, appSecret);
	}

}
