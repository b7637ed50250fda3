/*
 * Holds WeChat API hosts and the login session path, and turns a raw WeChat JSON reply into a
 * WeChatCommonResult. When the reply has an errcode, analysisPubHttpResponse looks up its message
 * through getPubCodeStatusMessage; code 0 gives ok with the whole JSON, and any other code gives
 * an error.
 */
package cn.drabevel.sdk.third.wechat.core.common;

import cn.drabevel.sdk.core.base.constants.BaseConstants;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信常规返回 状态码 *
 */
public class WeiXinMiniProgramCommonConstants extends BaseConstants {

    public static final Integer SUCCESS_STATUS = 0;

    private static final String ERR_CODE_KEY = "errcode";

    /**
     * 服务器域名
     **/
    public static final String WEI_XIN_SERVER_HOST = "https://api.weixin.qq.com/";

    public static final String WEI_XIN_CODE_HOST = "https://mp.weixin.qq.com/";

    public static final String JSOCODE2SESSION = "sns/jscode2session";

    /**
     * Returns a new, empty, mutable map on each call, so callers can add headers without affecting
     * each other.
     */
    public static Map<String, String> commonHeaders() {
        return new HashMap<>(2);
    }

    /**
     * 获取微信返回码所代表的信息
     *
     * @param code 微信返回公众号平台码
     * @return 信息
     */
    public static String getPubCodeStatusMessage(Integer code) {
        // The table is rebuilt on every call, and a code that is not listed returns null.
        Map<Integer, String> codeStatus = new HashMap<>(2);
        codeStatus.put(-1, "系统繁忙，此时请开发者稍候再试");
        codeStatus.put(0, "请求成功");
        codeStatus.put(40029, "code 无效");
        codeStatus.put(45011, "频率限制，每个用户每分钟100次");
        codeStatus.put(40226, "高风险等级用户，小程序登录拦截 ");
        return codeStatus.get(code);
    }

    /**
     * 解析微信返回结果
     *
     * @param responseResult 结果
     * @return body
     */
    public static WeChatCommonResult analysisPubHttpResponse(String responseResult) {

        JSONObject json = JSON.parseObject(responseResult);
        // A present key with a null value gives getInteger null, which is not equal to 0, so the
        // reply is treated as an error.
        if (json.containsKey(ERR_CODE_KEY)) {
            String msg = getPubCodeStatusMessage(json.getInteger(ERR_CODE_KEY));
            if (SUCCESS_STATUS.equals(json.getInteger(ERR_CODE_KEY))) {
                return WeChatCommonResult.ok(json);
            } else {
                // For a code not in the table, the message falls back to the reply's own errmsg
                // text.
                return WeChatCommonResult.error(msg == null ? json.getString("errmsg") : msg);
            }
        }
        // Replies with no errcode at all count as success.
        return WeChatCommonResult.ok(json);
    }
}
