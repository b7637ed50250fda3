/*
 * Wraps the WeChat mini-program server API: fetching and caching the access token, exchanging a
 * login code for a session, decrypting open data, looking up a user's phone number and generating
 * unlimited QR codes. The configured app model and the fetched token are held as instance state,
 * and the bean is "thread" scoped behind a class-based proxy, so calls resolve to the instance
 * that scope supplies. Callers chain config() then token() before getPhoneNumber or
 * getQrCodeUnLimit; code2Session needs only config(), and decryptingOpenData needs neither. Every
 * HTTP reply passes through analysisHttpResponse, which turns a non-zero errcode into an error
 * result.
 */
package cn.drabevel.sdk.third.service;

import cn.drabevel.sdk.cache.service.RedisService;
import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.exception.ExceptionUtil;
import cn.drabevel.sdk.core.exception.custom.BusinessException;
import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.core.util.http.HttpUtil;
import cn.drabevel.sdk.third.core.common.ThirdConstants;
import cn.drabevel.sdk.third.core.model.WeiXinConfigModel;
import cn.drabevel.sdk.third.core.wx.util.WxBizDataCrypt;
import cn.drabevel.sdk.third.properties.DrabevelWxMiniProgramProperties;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Component;

/**
 * 微信小程序
 */
@Component
@Scope(value = "thread", proxyMode = ScopedProxyMode.TARGET_CLASS)
public class WxMpService {
    /**
     * API_HOST
     */
    public static final String API_WEI_XIN_SERVER_HOST = "https://api.weixin.qq.com/";

    private static final Logger LOGGER = LoggerFactory.getLogger(WxMpService.class);

    /**
     * Serves as both the JSON field read from the token reply and the query parameter name sent on
     * token-authorized calls.
     */
    private static final String ACCESS_TOKEN = "access_token";

    /**
     * 微信配置模型
     */
    private WeiXinConfigModel weiXinConfigModel;

    /**
     * ACCESS_TOKEN
     */
    private String accessToken = null;

    /**
     * Supplies the app key and secret when config() is called without a model.
     */
    @Resource
    DrabevelWxMiniProgramProperties drabevelWxMiniProgramProperties;

    /**
     * Holds the cached access token so instances for the same app key reuse one token instead of
     * requesting a new one each time.
     */
    @Resource
    RedisService redisService;

    /**
     * 配置
     *
     * @return
     */
    public WxMpService config() {
        // Replaces any model set earlier, so calling config() again discards a custom
        // configuration.
        this.weiXinConfigModel = new WeiXinConfigModel(drabevelWxMiniProgramProperties.getAppKey(),
            drabevelWxMiniProgramProperties.getAppSecret());
        return this;
    }

    /***
     * 配置
     * @param weiXinConfigModel
     * @return
     */
    public WxMpService config(WeiXinConfigModel weiXinConfigModel) {
        // A null or empty model falls back to the property-based configuration rather than leaving
        // weiXinConfigModel unset.
        if (ObjectUtils.isEmpty(weiXinConfigModel)) {
            LOGGER.info("微信小程序实例配置为空，将自动加载默认配置信息");
            return config();
        }
        this.weiXinConfigModel = weiXinConfigModel;
        return this;
    }

    /**
     * 获取Token
     *
     * @return
     */
    public WxMpService token() {
        BaseResult baseResult = getToken();
        // Failures surface as an unchecked BusinessException combining data and message; on
        // success the token is kept for getAccessToken.
        if (!baseResult.isSuccess()) {
            throw new BusinessException(baseResult.getData() + "-" + baseResult.getMessage());
        }
        this.accessToken = baseResult.getData().toString();
        return this;
    }

    /**
     * 获取Token
     *
     * @return BaseResult
     */
    private BaseResult getToken() {
        try {
            String getTokenUrl = API_WEI_XIN_SERVER_HOST + "cgi-bin/token";
            // The cache key ends with the app key, so each app has its own entry; if config() was
            // never called this dereference throws and the catch below formats it.
            String key = ThirdConstants.REDIS_WEIXIN_MINI_PROGRAM_ACCESS_TOKEN + ":" + weiXinConfigModel.getAppKey();
            String token = StringUtil.getString(redisService.get(key), null);
            // A cache hit returns immediately with no HTTP call.
            if (!StringUtil.isNullOrEmpty(token)) {
                return BaseResult.ok(token);
            }
            Map<String, Object> query = new HashMap<>(7);
            query.put("grant_type", "client_credential");
            query.put("appid", weiXinConfigModel.getAppKey());
            query.put("secret", weiXinConfigModel.getAppSecret());
            BaseResult baseResult = HttpUtil.getInstance().doGet(getTokenUrl, query);
            baseResult = analysisHttpResponse(baseResult);
            if (!baseResult.isSuccess()) {
                return baseResult;
            }
            JSONObject dataJson = (JSONObject)baseResult.getData();
            token = dataJson.getString(ACCESS_TOKEN);
            // 本地提前5分钟过期
            long expiresIn = Long.parseLong(dataJson.getString("expires_in"));
            // Data is replaced by the bare token string so token() can store it with toString().
            baseResult.setData(token);
            // The TTL is the server lifetime minus 300, so a reply with expires_in 7200 is cached
            // for 6900 and refetched before it lapses upstream.
            redisService.set(key, token, expiresIn - 300L);
            return baseResult;
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }

    }

    /**
     * 登录凭证校验
     *
     * @param code 登录时获取的 code
     * @return BaseResult
     */
    public BaseResult code2Session(String code) {
        try {
            String code2SessionUrl = API_WEI_XIN_SERVER_HOST + "sns/jscode2session";
            Map<String, Object> query = new HashMap<>(7);
            query.put("grant_type", "authorization_code");
            query.put("appid", weiXinConfigModel.getAppKey());
            query.put("secret", weiXinConfigModel.getAppSecret());
            query.put("js_code", code);
            // The parsed reply JSON is returned as is on success; a non-zero errcode becomes an
            // error result.
            BaseResult baseResult = HttpUtil.getInstance().doGet(code2SessionUrl, query);
            return analysisHttpResponse(baseResult);
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * 解密
     *
     * @param encryptedData
     * @param iv
     * @param sessionKey
     * @return BaseResult
     */
    public BaseResult decryptingOpenData(String encryptedData, String iv, String sessionKey) {
        // Decryption is delegated entirely, with no config or token involved.
        WxBizDataCrypt wxBizDataCrypt = new WxBizDataCrypt(encryptedData, sessionKey, iv);
        return wxBizDataCrypt.decryptData();
    }

    /**
     * 获取手机号码
     *
     * @param code 授权码
     * @return BaseResult data=手机号码及国家区号
     */
    public BaseResult getPhoneNumber(String code) {
        try {
            String getUserPhoneUrl = API_WEI_XIN_SERVER_HOST + "wxa/business/getuserphonenumber";
            Map<String, Object> query = new HashMap<>(7);
            // Throws BusinessException when token() was not called first; the outer catch turns it
            // into a formatted error result.
            query.put(ACCESS_TOKEN, getAccessToken());
            JSONObject body = new JSONObject();
            body.put("code", code);
            BaseResult baseResult = HttpUtil.getInstance().doPost(getUserPhoneUrl, query, body);
            baseResult = analysisHttpResponse(baseResult);
            if (!baseResult.isSuccess()) {
                return baseResult;
            }
            JSONObject json = (JSONObject)baseResult.getData();
            // A reply without phone_info makes the next line throw, which the outer catch formats;
            // only the pure number and country code are returned.
            JSONObject phoneInfo = json.getJSONObject("phone_info");
            phoneInfo.remove("watermark");
            Map<String, String> map = new HashMap<>(7);
            map.put("phoneNumber", phoneInfo.getString("purePhoneNumber"));
            map.put("countryCode", phoneInfo.getString("countryCode"));
            baseResult.setData(map);
            return baseResult;
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * 获取小程序二维码
     *
     * @param scene 二维码参数
     * @param page  扫码后跳转的页面
     * @return BaseResult
     */
    public BaseResult getQrCodeUnLimit(String scene, String page) {
        // Uses 430 as the default width.
        return getQrCodeUnLimit(scene, 430, page);
    }

    /**
     * 获取小程序二维码
     *
     * @param scene 二维码参数
     * @param page  扫码后跳转的页面
     * @param width 二维码宽度
     * @return BaseResult
     */
    public BaseResult getQrCodeUnLimit(String scene, int width, String page) {
        try {
            String qrCodeUnLimitUrl = API_WEI_XIN_SERVER_HOST + "wxa/getwxacodeunlimit";
            int defaultWidth = 430;
            int minWidth = 280;
            int maxWidth = 1280;
            int sceneLength = 32;
            // Checks run before any network call: scene must be 1 to 32 characters and width 280
            // to 1280, so 300 passes and 1300 is rejected.
            if (StringUtil.isNullOrEmpty(scene)) {
                return BaseResult.error("场景值不能为空！");
            }
            if (scene.length() > sceneLength) {
                return BaseResult.error("场景值不能大于32个字符！");
            }
            if (StringUtil.isNull(width)) {
                width = defaultWidth;
            }
            if (width > maxWidth || width < minWidth) {
                return BaseResult.error("二维码宽度必须280~1280！");
            }
            Map<String, Object> query = new HashMap<>(7);
            query.put(ACCESS_TOKEN, getAccessToken());
            Map<String, Object> body = new HashMap<>(7);
            body.put("scene", scene);
            body.put("width", width);
            // page is sent only when non-empty, leaving the server default otherwise.
            if (!StringUtil.isNullOrEmpty(page)) {
                body.put("page", page);
            }
            BaseResult baseResult = HttpUtil.getInstance().doPost(qrCodeUnLimitUrl, query, body);
            // A transport failure is returned before any parsing is attempted.
            if (!baseResult.isSuccess()) {
                return baseResult;
            }
            try {
                // A JSON error reply is still converted to an error result here; only an
                // unparseable body keeps the raw result.
                baseResult = analysisHttpResponse(baseResult);
            } catch (Exception e) {
                // 返回内容无法解析时保留原始结果
            }
            return baseResult;
        } catch (Exception e) {
            e.printStackTrace();
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * getAccessToken
     *
     * @return
     */
    public String getAccessToken() {
        // Guards every token-authorized call so a missing token() step fails with an explicit
        // message.
        if (StringUtil.isNullOrEmpty(accessToken)) {
            throw new BusinessException("token为空！请链式调用如下方法：config().token()获得Token");
        }
        return this.accessToken;
    }

    /**
     * getWeiXinConfigModel
     *
     * @return
     */
    public WeiXinConfigModel getWeiXinConfigModel() {
        return weiXinConfigModel;
    }

    /**
     * 解析HTTP返回
     *
     * @param baseResult
     * @return
     */
    private BaseResult analysisHttpResponse(BaseResult baseResult) {
        Integer successStatus = 0;
        String errCode = "errcode";
        String errMsg = "errmsg";
        if (!baseResult.isSuccess()) {
            return baseResult;
        }
        // The data is stringified and parsed; a body that is not JSON throws, which each caller's
        // catch handles.
        JSONObject json = JSON.parseObject(StringUtil.getString(baseResult.getData()));
        // A reply with errcode 0 or with no errcode at all counts as success, and any other code
        // becomes an error formatted as bracketed code then message.
        if (json.containsKey(errCode)) {
            if (successStatus.equals(json.getInteger(errCode))) {
                return BaseResult.ok(json);
            } else {
                return BaseResult.error("【" + json.getInteger(errCode) + "】：" + json.getString(errMsg));
            }
        }
        return BaseResult.ok(json);
    }
}
