/*
 * Carries the app key and secret for WeChat calls through the base config model.
 */
package cn.drabevel.sdk.third.wechat.core.config;

import cn.drabevel.sdk.third.core.model.BaseConfigModel;

public class WeiXinConfig extends BaseConfigModel {

    public WeiXinConfig(String appKey, String appSecret) {
        super(appKey, appSecret);
    }
}
