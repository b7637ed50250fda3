/*
 * Holds WeChat hosts and endpoint paths, and turns a raw JSON reply into a WeChatCommonResult.
 * analysisPubHttpResponse treats a reply with no errcode key, or with errcode 0, as success
 * carrying the whole parsed object. Any other errcode fails with text from
 * getPubCodeStatusMessage, or with the reply's own errmsg.
 */
package cn.drabevel.sdk.third.wechat.core.common;

import cn.drabevel.sdk.core.base.constants.BaseConstants;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信 常量
 */
public class WxMiniProgramCommonConstants extends BaseConstants {


    /**
     * Compared with equals, so a null errcode never counts as success.
     */
    public static final Integer SUCCESS_STATUS = 0;

    private static final String ERRCODE_KEY = "errcode";


    public static final String API_WEI_XIN_SERVER_HOST = "https://api.weixin.qq.com/";

    public static final String WEI_XIN_CODE_HOST = "https://mp.weixin.qq.com/";

    /**
     * 服务端获取token. <code>access_token</code>
     */
    public static final String GET_TOKEN = "cgi-bin/token";

    /**
     * 获取带参数的小程序码. <code>access_token</code>
     */
    public static final String GET_QRCODE1 = "wxa/getwxacodeunlimit";


    public static final String JSOCODE2SESSION = "sns/jscode2session";


    /**
     * Returns a new empty map on each call, so headers added by one caller do not reach another.
     */
    public static Map<String, String> commonHeaders() {
        return new HashMap<>(2);
    }


    /******************公众号返回码****************************/

    public static String getPubCodeStatusMessage(Integer code) {
        // Rebuilt on every call; a code not listed here yields null.
        Map<Integer, String> codeStatus = new HashMap<>(2);
        codeStatus.put(-1, "系统繁忙，此时请开发者稍候再试");
        codeStatus.put(0, "请求成功");
        codeStatus.put(40029, "code 无效");
        codeStatus.put(45011, "频率限制，每个用户每分钟100次");
        codeStatus.put(40226, "高风险等级用户，小程序登录拦截 ");
        return codeStatus.get(code);
    }

    public static WeChatCommonResult analysisPubHttpResponse(String responseResult) {
        JSONObject json = JSON.parseObject(responseResult);
        if (json.containsKey(ERRCODE_KEY)) {
            String msg = getPubCodeStatusMessage(json.getInteger(ERRCODE_KEY));
            if (SUCCESS_STATUS.equals(json.getInteger(ERRCODE_KEY))) {
                return WeChatCommonResult.ok(json);
            } else {
                // For example, errcode 40029 fails with its mapped text, while an unlisted code
                // such as 40001 falls back to errmsg.
                return WeChatCommonResult.error(msg == null ? json.getString("errmsg") : msg);
            }
        } else {
            return WeChatCommonResult.ok(json);
        }
    }
}
