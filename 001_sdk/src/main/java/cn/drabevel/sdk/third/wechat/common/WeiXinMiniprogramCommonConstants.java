/*
 * Holds the WeChat mini-program host URLs, the code-to-session path and error texts, and converts
 * a raw JSON response body into a WeChatCommonResult. analysisPubHttpResponse parses the body and
 * treats it as a success when errcode is absent or equals 0. Otherwise it reports the mapped
 * description for the code, or falls back to the response's own errmsg when the code is not
 * mapped.
 */
package cn.drabevel.sdk.third.wechat.common;

import cn.drabevel.sdk.core.base.constants.BaseConstants;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信小程序平台的常量管理.
 *
 *
 */

public class WeiXinMiniprogramCommonConstants extends BaseConstants {

    /**
     * 状态成功码.
     */
    public static final Integer SUCCESS_STATUS = 0;

    private static final String ERRCODE_KEY = "errcode";

    public static final String WEI_XIN_SERVER_HOST = "https://api.weixin.qq.com/";


    public static final String WEI_XIN_CODE_HOST = "https://mp.weixin.qq.com/";


    /**
     * 微信公众平台获取授权.
     */
    public static final String JSOCODE2SESSION = "sns/jscode2session";

    /**
     * 公共请求头信息.
     *
     * @return headers
     */
    public static Map<String, String> commonHeaders() {
        return new HashMap<>(2);
    }

    /**
     * 获取公众平台状态消息文案.
     *
     * @param code
     * @return String
     */
    public static String getPubCodeStatusMessage(Integer code) {
        // The map is rebuilt on every call, and unlisted codes return null, which triggers the
        // errmsg fallback in analysisPubHttpResponse.
        Map<Integer, String> codeStatus = new HashMap<>(2);
        codeStatus.put(-1, "系统繁忙，此时请开发者稍候再试");
        codeStatus.put(0, "请求成功");
        codeStatus.put(40029, "code 无效");
        codeStatus.put(45011, "频率限制，每个用户每分钟100次");
        codeStatus.put(40226, "高风险等级用户，小程序登录拦截 ");
        return codeStatus.get(code);
    }

    /**
     * 分析http请求响应.
     *
     * @param responseResult
     * @return WeChatCommonResult
     */
    public static WeChatCommonResult analysisPubHttpResponse(String responseResult) {
        JSONObject json = JSONObject.parseObject(responseResult);
        // When a body has no errcode, the whole parsed object is returned as success data.
        if (json.containsKey(ERRCODE_KEY)) {
            String msg = getPubCodeStatusMessage(json.getInteger(ERRCODE_KEY));
            if (SUCCESS_STATUS.equals(json.getInteger(ERRCODE_KEY))) {
                return WeChatCommonResult.ok(json);
            } else {
                // For example, errcode 40029 yields its mapped text, while an unmapped code such
                // as 12345 yields the response's errmsg string as the error data.
                return WeChatCommonResult.error(msg == null ? json.getString("errmsg") : msg);
            }
        }
        return WeChatCommonResult.ok(json);
    }

}
