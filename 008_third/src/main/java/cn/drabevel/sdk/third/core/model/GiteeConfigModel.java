/*
 * Key-and-secret credential model; the constructor only forwards both values to BaseConfigModel.
 */
package cn.drabevel.sdk.third.core.model;

public class GiteeConfigModel extends BaseConfigModel {

	public GiteeConfigModel(String appKey, String appSecret) {
		super(appKey, appSecret);
	}

}
