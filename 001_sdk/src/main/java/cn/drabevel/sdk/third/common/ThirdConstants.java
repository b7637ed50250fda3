package cn.drabevel.sdk.third.common;

import cn.drabevel.sdk.core.base.constants.BaseConstants;

/**
 * 三方公共常量处理.
 *
 *
 */
public class ThirdConstants extends BaseConstants {
    /**
     * 三方接口响应成功标识固定文案.
     */
    public static final String STRING_OK = "OK";

}
