/*
 * Wraps the DingTalk server APIs for tokens, departments, users, roles, group chats, reports,
 * OAuth and QR login, and work notices, with each call returning a BaseResult instead of throwing.
 * The bean is thread-scoped, so each thread must call config() (or config(model)) and then token()
 * on its own instance before any method that reads getAccessToken(). The app token is shared
 * across threads through Redis, keyed by app key, and kept in this instance after token(). Most
 * calls go through HttpUtil, then through analysisHttpResponse, analysisHttpResponseResult or
 * analysisApiHttpResponse, which turn the errcode/errmsg or code/message fields into a success or
 * error result. The message-sending methods post through the local doPost instead.
 */
package cn.drabevel.sdk.third.service;

import cn.drabevel.sdk.cache.service.RedisService;
import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.exception.ExceptionUtil;
import cn.drabevel.sdk.core.exception.custom.BusinessException;
import cn.drabevel.sdk.core.util.ObjectUtil;
import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.core.util.http.HttpUtil;
import cn.drabevel.sdk.third.core.common.ThirdConstants;
import cn.drabevel.sdk.third.core.model.DingTalkConfigModel;
import cn.drabevel.sdk.third.pojo.vo.dingtalk.DingTalkBaseUserInfoVo;
import cn.drabevel.sdk.third.pojo.vo.dingtalk.DingTalkConnectUserInfoVo;
import cn.drabevel.sdk.third.pojo.vo.dingtalk.DingTalkUserAccessTokenVo;
import cn.drabevel.sdk.third.properties.DrabevelDingTalkProperties;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Component;

/**
 * 描述：钉钉Service
 *
 *
 */
@Component
@Scope(value = "thread", proxyMode = ScopedProxyMode.TARGET_CLASS)
public class DingTalkService {

    protected static final Logger LOGGER = LoggerFactory.getLogger(DingTalkService.class);

    /**
     * 钉钉API服务器主机
     */
    public static final String API_DING_TALK_SERVER_HOST = "https://oapi.dingtalk.com/";

    /**
     * 钉钉API服务器主机
     */
    public static final String API_DING_TALK_API_SERVER_HOST = "https://api.dingtalk.com/";

    /**
     * Token
     */
    private static final String ACCESS_TOKEN = "access_token";

    /**
     * 钉钉配置模型
     */
    private DingTalkConfigModel dingTalkConfigModel;

    /**
     * 钉钉Token
     */
    private String accessToken = null;

    /**
     * 钉钉配置
     */
    @Resource
    DrabevelDingTalkProperties drabevelDingTalkProperties;

    /**
     * Holds the shared app access token that getToken reads and writes, under a key built from a
     * ThirdConstants prefix and the app key. Every instance configured with the same app key
     * therefore reuses one cached token.
     */
    @Resource
    RedisService redisService;

    /**
     * Builds a fresh config model from the bound properties, replacing any earlier model on this
     * instance. It does not clear accessToken, so after switching to another app the old token
     * stays in place until token() is called again.
     */
    public DingTalkService config() {
        this.dingTalkConfigModel = new DingTalkConfigModel(drabevelDingTalkProperties.getAppKey(),
                drabevelDingTalkProperties.getAppSecret(), drabevelDingTalkProperties.getMiniAppId(),
                drabevelDingTalkProperties.getCorpId(), drabevelDingTalkProperties.getAgentId());
        return this;
    }

    /**
     * 配置钉钉
     *
     * @param dingTalkConfigModel
     * @return
     */
    public DingTalkService config(DingTalkConfigModel dingTalkConfigModel) {
        // For a plain model object, ObjectUtils.isEmpty is true only when it is null, so passing
        // null falls back to the property-based config().
        if (ObjectUtils.isEmpty(dingTalkConfigModel)) {
            LOGGER.info("钉钉实例配置为空，将自动加载默认配置信息");
            return config();
        }
        this.dingTalkConfigModel = dingTalkConfigModel;
        return this;
    }

    /**
     * 获取Token
     *
     * @return
     */

    public DingTalkService token() {
        // getToken reports failures as a result rather than throwing. This method turns such a
        // result into a BusinessException, so a chain like config().token() stops at the first
        // failure.
        BaseResult baseResult = getToken();
        if (!baseResult.isSuccess()) {
            // The exception text joins the result's data and message. When the data is null, the
            // text begins with "null".
            throw new BusinessException(baseResult.getData() + "-" + baseResult.getMessage());
        }
        // Stored on this instance. The bean is thread-scoped, so each thread keeps its own token
        // and config.
        this.accessToken = baseResult.getData().toString();
        return this;
    }

    /**
     * 获取钉钉配置
     *
     * @return
     */
    public DingTalkConfigModel getDingTalkConfigModel() {
        return dingTalkConfigModel;
    }

    /**
     * 获取Token
     *
     * @return
     */
    public BaseResult getToken() {
        try {
            String getTokenUrl = "https://oapi.dingtalk.com/gettoken";
            // dingTalkConfigModel must already be set. If config() was never called, this line
            // throws, and the catch at the end returns the error as a formatted result.
            String key = ThirdConstants.REDIS_DING_TALK_ACCESS_TOKEN + ":" + dingTalkConfigModel.getAppKey();

            // A missing or empty cached value falls through to a fresh request. Any non-empty
            // cached string is returned as the token without any remote check.
            String token = StringUtil.getString(redisService.get(key), null);
            if (!StringUtil.isNullOrEmpty(token)) {
                return BaseResult.ok(token);
            }
            Map<String, Object> query = new HashMap<>(2);
            query.put("appkey", dingTalkConfigModel.getAppKey());
            query.put("appsecret", dingTalkConfigModel.getAppSecret());
            // The app key and secret are sent as the query parameters appkey and appsecret. No
            // access token is needed for this call.
            BaseResult baseResult = HttpUtil.getInstance().doGet(getTokenUrl, query);
            baseResult = analysisHttpResponse(baseResult);
            if (!baseResult.isSuccess()) {
                return baseResult;
            }
            // After analysisHttpResponse succeeds, the data is the whole parsed response object,
            // so access_token and expires_in are read straight from it.
            JSONObject dataJson = (JSONObject) baseResult.getData();
            token = dataJson.getString(ACCESS_TOKEN);
            // A missing or non-numeric expires_in throws here. The catch block then returns an
            // error, and nothing is written to Redis.
            long expiresIn = Long.parseLong(dataJson.getString("expires_in"));
            baseResult.setData(token);
            // 缓存时间比有效期提前300秒
            redisService.set(key, token, expiresIn - 300);
            return baseResult;
        } catch (Exception e) {
            // Every exception, including network and parse failures, becomes a result through
            // ExceptionUtil, so callers must check isSuccess().
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * 获取部门列表
     * <p>
     * 递归获取
     *
     * @return
     */
    public BaseResult getDepartmentList() {
        // Asks for department 1 with fetch_child=true, so the children come back in one response.
        // The whole response object is returned, not only a result field.
        try {
            String getDepListUrl = "https://oapi.dingtalk.com/department/list";
            Map<String, Object> query = new HashMap<>(2);
            query.put(ACCESS_TOKEN, getAccessToken());
            query.put("fetch_child", String.valueOf(true));
            query.put("id", String.valueOf(1));
            BaseResult baseResult = HttpUtil.getInstance().doGet(getDepListUrl, query);
            return analysisHttpResponse(baseResult);
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * 创建部门
     *
     * @param name
     * @return
     */
    public BaseResult departmentCreate(String name) {
        // Defaults to parent department 1 and no department group.
        return departmentCreate(name, 1, false);
    }

    /**
     * 创建部门
     *
     * @param name
     * @param group
     * @return
     */
    public BaseResult departmentCreate(String name, Boolean group) {
        // Same as the full overload with the parent fixed at department 1.
        return departmentCreate(name, 1, group);
    }

    /**
     * 创建部门
     *
     * @param name     名称
     * @param parentId 父级ID
     * @return
     */
    public BaseResult departmentCreate(String name, Integer parentId, Boolean group) {
        // Uses analysisHttpResponseResult, so on success the data is only the response's result
        // field.
        try {
            String createDepUrl = "https://oapi.dingtalk.com/topapi/v2/department/create";
            Map<String, Object> query = new HashMap<>(2);

            query.put(ACCESS_TOKEN, getAccessToken());
            JSONObject body = new JSONObject();
            body.put("parent_id", parentId);
            body.put("name", name);
            body.put("create_dept_group", group);

            BaseResult baseResult = HttpUtil.getInstance().doPost(createDepUrl, query, body);
            return analysisHttpResponseResult(baseResult);
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * 修改部门
     *
     * @param deptId
     * @param name
     * @param group
     * @return
     */
    public BaseResult departmentUpdate(Integer deptId, String name, Boolean group) {
        // Sends dept_id, name and create_dept_group in the body, with the token as a query
        // parameter. On success it returns the result field.
        try {
            String updateDepUrl = "https://oapi.dingtalk.com/topapi/v2/department/update";
            Map<String, Object> query = new HashMap<>(2);

            query.put(ACCESS_TOKEN, getAccessToken());
            JSONObject body = new JSONObject();
            body.put("dept_id", deptId);
            body.put("name", name);
            body.put("create_dept_group", group);
            BaseResult baseResult = HttpUtil.getInstance().doPost(updateDepUrl, query, body);
            return analysisHttpResponseResult(baseResult);
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * 删除部门
     *
     * @param deptId 部门ID
     * @return
     */
    public BaseResult departmentDelete(Integer deptId) {
        // Sends only dept_id. On success the data is the response's result field, which is null
        // when the response has none.
        try {
            String deleteDepUrl = "https://oapi.dingtalk.com/topapi/v2/department/delete";
            Map<String, Object> query = new HashMap<>(2);

            query.put(ACCESS_TOKEN, getAccessToken());
            JSONObject body = new JSONObject();
            body.put("dept_id", deptId);
            BaseResult baseResult = HttpUtil.getInstance().doPost(deleteDepUrl, query, body);
            return analysisHttpResponseResult(baseResult);
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * 获取部门用户
     *
     * @param deptId
     * @param page
     * @return
     */
    public BaseResult listUserByDept(Integer deptId, Integer page) {
        // The page is 1-based and turned into a cursor of (page - 1) * 50 with a fixed size of 50,
        // so page 3 gives cursor 100. A null page throws while unboxing, and the catch block
        // returns that as an error result.
        try {
            String url = "https://oapi.dingtalk.com/topapi/user/listsimple";
            Map<String, Object> query = new HashMap<>(2);
            query.put(ACCESS_TOKEN, getAccessToken());
            query.put("dept_id", String.valueOf(deptId));
            query.put("cursor", String.valueOf((page - 1) * 50));
            query.put("size", String.valueOf(50));
            BaseResult baseResult = HttpUtil.getInstance().doGet(url, query);
            return analysisHttpResponseResult(baseResult);
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * 获取部门用户详细信息
     *
     * @param deptId
     * @param page
     * @return
     */
    public BaseResult listUserDetailByDept(Integer deptId, Integer page) {
        // Uses the same cursor arithmetic as listUserByDept, but calls the v2 list endpoint. Both
        // methods return the result field.
        try {
            String url = "https://oapi.dingtalk.com/topapi/v2/user/list";
            Map<String, Object> query = new HashMap<>(2);
            query.put(ACCESS_TOKEN, getAccessToken());
            query.put("dept_id", String.valueOf(deptId));
            query.put("cursor", String.valueOf((page - 1) * 50));
            query.put("size", String.valueOf(50));
            BaseResult baseResult = HttpUtil.getInstance().doGet(url, query);
            return analysisHttpResponseResult(baseResult);
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * 获取用户信息
     *
     * @param userId 用户ID
     * @return
     */
    public BaseResult getUserById(String userId) {
        // Unwraps the result field by hand instead of through analysisHttpResponseResult, so
        // callers receive a JSONObject and can add keys to it, as getUserBySnsCode does.
        try {
            String url = "https://oapi.dingtalk.com/topapi/v2/user/get";
            Map<String, Object> query = new HashMap<>(2);
            query.put(ACCESS_TOKEN, getAccessToken());
            Map<String, Object> body = new HashMap<>(2);
            body.put("userid", userId);
            BaseResult baseResult = HttpUtil.getInstance().doPost(url, query, body);
            baseResult = analysisHttpResponse(baseResult);
            if (!baseResult.isSuccess()) {
                return baseResult;
            }
            JSONObject dataJSON = (JSONObject) baseResult.getData();
            baseResult.setData(dataJSON.getJSONObject("result"));
            return baseResult;
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * 根据手机号获取用户信息
     *
     * @param mobile 手机号
     * @return
     */
    public BaseResult getUserByMobile(String mobile) {
        // Makes two requests. The first maps the mobile number to a userid, and the second loads
        // the full user through getUserById. An error from either request is returned as is.
        try {
            String url = "https://oapi.dingtalk.com/topapi/v2/user/getbymobile";
            Map<String, Object> query = new HashMap<>(2);
            query.put(ACCESS_TOKEN, getAccessToken());
            Map<String, Object> body = new HashMap<>(2);
            body.put("mobile", mobile);
            BaseResult baseResult = HttpUtil.getInstance().doPost(url, query, body);
            baseResult = analysisHttpResponse(baseResult);
            if (baseResult.isSuccess()) {
                JSONObject dataJSON = (JSONObject) baseResult.getData();
                String userId = dataJSON.getJSONObject("result").getString("userid");
                baseResult = getUserById(userId);
            }
            return baseResult;
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * 【开放】根据用户ID获取用户信息
     *
     * @param unionId
     * @return
     */
    public BaseResult getContactUsers(String unionId, String accessToken) {
        // Calls the newer api host with a user OAuth token sent in the x-acs-dingtalk-access-token
        // header, not the instance token. Neither config() nor token() is needed here.
        try {
            String url = API_DING_TALK_API_SERVER_HOST + "v1.0/contact/users/" + unionId;
            Map<String, String> headers = new HashMap<>(7);
            headers.put("x-acs-dingtalk-access-token", accessToken);
            BaseResult baseResult = HttpUtil.getInstance().headers(headers).doGet(url);

            // A success is mapped onto DingTalkConnectUserInfoVo. A failure is turned into
            // "【code】：message" from the error body.
            return analysisApiHttpResponse(baseResult, DingTalkConnectUserInfoVo.class);
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * 获得基础用户信息
     *
     * @param authCode
     * @return
     */
    public BaseResult getBaseUserByAuthCode(String authCode) {
        // Exchanges a login auth code for basic identity. The response object is serialised again
        // and parsed into DingTalkBaseUserInfoVo, so which fields come through depends on that
        // class's mapping.
        try {
            String url = "https://oapi.dingtalk.com/user/getuserinfo";
            Map<String, Object> query = new HashMap<>(2);
            query.put(ACCESS_TOKEN, getAccessToken());
            query.put("code", authCode);
            BaseResult baseResult = HttpUtil.getInstance().doGet(url, query);
            baseResult = analysisHttpResponse(baseResult);
            if (baseResult.isSuccess()) {
                JSONObject dataJson = (JSONObject) baseResult.getData();
                baseResult.setData(JSON.parseObject(dataJson.toJSONString(), DingTalkBaseUserInfoVo.class));
            }
            return baseResult;
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * 获取用户信息
     *
     * @param authCode
     * @return
     */
    public BaseResult getUserByAuthCode(String authCode) {
        // Chains the auth-code lookup with getUserById.
        try {
            BaseResult baseResult = getBaseUserByAuthCode(authCode);
            if (!baseResult.isSuccess()) {
                return baseResult;
            }
            // The cast holds because getBaseUserByAuthCode replaces the data with a
            // DingTalkBaseUserInfoVo on every successful result.
            DingTalkBaseUserInfoVo baseUserInfoVo = (DingTalkBaseUserInfoVo) baseResult.getData();
            return getUserById(baseUserInfoVo.getUserId());
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * 获取授权二维码认证链接
     *
     * @param params 参数
     * @return
     */
    public String getQrConnect(String params) {
        try {
            // The callback path is the configured server domain, then /redirectUri/, then the app
            // key, so the callback carries the app key in its path.
            String redirectUri = drabevelDingTalkProperties.getServerDomain() + "/redirectUri/"
                    + dingTalkConfigModel.getAppKey();

            LOGGER.info("redirectUri:{}", redirectUri);

            // The placeholders are replaced with plain String.replace. The redirect URI and the
            // state are URL-encoded, but the appKey is inserted raw. A null or empty state
            // becomes an empty state parameter.
            String authorizeUrl = "https://oapi.dingtalk.com/connect/qrconnect?appid=APPID&response_type=code&scope=snsapi_login&state=STATE&redirect_uri=REDIRECT_URI";
            String url = authorizeUrl.replace("APPID", dingTalkConfigModel.getAppKey()).replace("REDIRECT_URI",
                    URLEncoder.encode(redirectUri, "UTF-8"));
            if (StringUtil.isNullOrEmpty(params)) {
                params = "";
            }
            url = url.replace("STATE", URLEncoder.encode(params, "UTF-8"));
            return url;
        } catch (Exception e) {
            // Unlike the API methods, this method throws a BusinessException on any failure, such
            // as a missing config model.
            throw new BusinessException("获得授权授权二维码认证连接发生错误:" + e.getLocalizedMessage());
        }
    }

    /**
     * 获得登录用户的访问凭证
     *
     * @param params 参数
     * @return
     */
    public String getOauth2Auth(String params) {
        // Builds the newer OAuth2 authorize URL with the same placeholder substitution as
        // getQrConnect. It asks for the scope "openid corpid" with prompt=consent.
        try {
            String redirectUri = drabevelDingTalkProperties.getServerDomain() + "/redirectUri/"
                    + dingTalkConfigModel.getAppKey();

            LOGGER.info("redirectUri:{}", redirectUri);

            String authorizeUrl = "https://login.dingtalk.com/oauth2/auth?redirect_uri=REDIRECT_URI&response_type=code&client_id=APPID&scope=openid corpid&state=STATE&prompt=consent";
            // Only the APPID, REDIRECT_URI and STATE placeholders are replaced. The rest of the
            // template, including the scope text, is left exactly as written.
            String url = authorizeUrl.replace("APPID", dingTalkConfigModel.getAppKey()).replace("REDIRECT_URI",
                    URLEncoder.encode(redirectUri, "UTF-8"));
            if (StringUtil.isNullOrEmpty(params)) {
                params = "";
            }
            url = url.replace("STATE", URLEncoder.encode(params, "UTF-8"));
            return url;
        } catch (Exception e) {
            // Any failure is thrown as a BusinessException, not returned as a result.
            throw new BusinessException("获取登录用户的访问凭证发生错误:" + e.getLocalizedMessage());
        }
    }

    /**
     * 获取accessToken
     *
     * @param code             code
     * @param isRefreshToken   是否为刷新token
     * @return
     */
    public BaseResult getOauth2AccessToken(String code, Boolean isRefreshToken) {
        // When isRefreshToken is true, the value passed as code is also sent as refreshToken with
        // grantType refresh_token. When it is false or null, grantType is authorization_code. The
        // code key is sent in both cases.
        try {
            String url = API_DING_TALK_API_SERVER_HOST + "v1.0/oauth2/userAccessToken";
            JSONObject body = new JSONObject();
            body.put("code", code);
            body.put("clientId", dingTalkConfigModel.getAppKey());
            body.put("clientSecret", dingTalkConfigModel.getAppSecret());
            if (Boolean.TRUE.equals(isRefreshToken)) {
                body.put("refreshToken", code);
                body.put("grantType", "refresh_token");
            } else {
                body.put("code", code);
                body.put("grantType", "authorization_code");
            }
            // The request goes out without a query map or instance token, but the config model
            // must be set for the client id and secret.
            BaseResult baseResult = HttpUtil.getInstance().doPost(url, body);
            return analysisApiHttpResponse(baseResult, DingTalkUserAccessTokenVo.class);
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * 根据Oauth2AccessToken获取用户基础信息
     *
     * @param accessToken accessToken
     * @return
     */
    public BaseResult getUserByOauth2AccessToken(String accessToken) {
        // Passes "me" in place of a unionId, so the users endpoint answers for the owner of the
        // given OAuth token.
        return getContactUsers("me", accessToken);
    }

    /**
     * 根据临时授权码获取用户userId
     *
     * @param snsCode snsCode
     * @return
     */
    public BaseResult getUserIdBySnsCode(String snsCode) {
        // Signs the request with the app secret instead of the access token, but the unionId
        // lookup further down still needs token() to have been called.
        try {
            String url = "https://oapi.dingtalk.com/sns/getuserinfo_bycode";
            Map<String, Object> query = new HashMap<>(2);
            query.put("accessKey", dingTalkConfigModel.getAppKey());
            String timestamp = String.valueOf(System.currentTimeMillis());
            query.put("timestamp", timestamp);
            String appSecret = dingTalkConfigModel.getAppSecret();
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The signature is an HMAC-SHA256 of the millisecond timestamp string, keyed with the
            // UTF-8 bytes of the app secret. It is then Base64-encoded.
            byte[] signatureBytes = mac.doFinal(timestamp.getBytes(StandardCharsets.UTF_8));
            String signature = new String(Base64.encodeBase64(signatureBytes));
            // URL-encoding and then decoding with the same charset gives back the same Base64
            // text, so the raw signature is what goes into the query map.
            query.put("signature", URLDecoder.decode(URLEncoder.encode(signature, "UTF-8"), "UTF-8"));
            Map<String, Object> body = new HashMap<>(2);
            body.put("tmp_auth_code", snsCode);
            BaseResult baseResult = HttpUtil.getInstance().doPost(url, query, body);
            baseResult = analysisHttpResponse(baseResult);
            if (!baseResult.isSuccess()) {
                return baseResult;
            }
            JSONObject dataJson = (JSONObject) baseResult.getData();

            // Only the user_info object is kept. If it is absent, the next line throws, and the
            // catch block returns the error.
            dataJson = dataJson.getJSONObject("user_info");
            String unionId = dataJson.getString("unionid");
            String openId = dataJson.getString("openid");
            // The snake-case openid and unionid keys are removed here and put back later in
            // camelCase, after the userId lookup succeeds.
            dataJson.remove("openid");
            dataJson.remove("unionid");
            baseResult = getUserIdByUnionId(unionId);
            if (!baseResult.isSuccess()) {
                return baseResult;
            }
            dataJson.put("openId", openId);
            dataJson.put("unionId", unionId);
            // getUserIdByUnionId returns the userid string as its data, so userId is stored as a
            // plain string.
            dataJson.put("userId", baseResult.getData());
            baseResult.setData(dataJson);
            return baseResult;
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * 根据临时授权码获取用户信息
     *
     * @param snsCode snsCode
     * @return
     */
    public BaseResult getUserBySnsCode(String snsCode) {
        try {
            // Makes three requests in total: the sns code exchange, the unionId lookup and then
            // the full user load.
            BaseResult baseResult = getUserIdBySnsCode(snsCode);
            if (!baseResult.isSuccess()) {
                return baseResult;
            }
            JSONObject dataJson = (JSONObject) baseResult.getData();
            String userId = dataJson.getString("userId");

            // The openId is read before getUserById replaces baseResult, because the user detail
            // object is a separate JSONObject.
            String openId = dataJson.getString("openId");
            baseResult = getUserById(userId);
            if (!baseResult.isSuccess()) {
                return baseResult;
            }
            dataJson = (JSONObject) baseResult.getData();
            // The final data is the full user object from getUserById with openId added. The
            // unionId is not copied over.
            dataJson.put("openId", openId);
            baseResult.setData(dataJson);
            return baseResult;
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * 根据unionId获取用户id
     *
     * @param unionId unionId
     * @return
     */
    public BaseResult getUserIdByUnionId(String unionId) {
        try {
            // Maps a unionId to the internal userid with the instance access token.
            String url = "https://oapi.dingtalk.com//topapi/user/getbyunionid";
            Map<String, Object> query = new HashMap<>(2);
            query.put(ACCESS_TOKEN, getAccessToken());
            Map<String, Object> body = new HashMap<>(2);
            body.put("unionid", unionId);
            BaseResult baseResult = HttpUtil.getInstance().doPost(url, query, body);
            baseResult = analysisHttpResponse(baseResult);
            if (!baseResult.isSuccess()) {
                return baseResult;
            }
            JSONObject dataJson = (JSONObject) baseResult.getData();
            // Returns only the userid string, not the full user. getUserByUnionId takes this value
            // and loads the details.
            String userId = dataJson.getJSONObject("result").getString("userid");
            return BaseResult.ok(userId);
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * 根据unionId获取用户信息
     *
     * @param unionId unionId
     * @return
     */
    public BaseResult getUserByUnionId(String unionId) {
        try {
            BaseResult baseResult = getUserIdByUnionId(unionId);
            if (!baseResult.isSuccess()) {
                return baseResult;
            }
            // toString() on the userid data. A successful lookup with no userid would throw here,
            // and the catch block returns that as an error.
            return getUserById(baseResult.getData().toString());
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * Pages roles with offset (page - 1) * 50 and size 50, so page 2 gives offset 50. The whole
     * response object is returned.
     */
    public BaseResult getRoleList(int page) {
        try {
            String url = "https://oapi.dingtalk.com/topapi/role/list";
            Map<String, Object> query = new HashMap<>(2);
            query.put(ACCESS_TOKEN, getAccessToken());
            query.put("offset", String.valueOf((page - 1) * 50));
            query.put("size", String.valueOf(50));
            BaseResult baseResult = HttpUtil.getInstance().doGet(url, query);
            return analysisHttpResponse(baseResult);
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * Uses the same offset paging as getRoleList, restricted to role_id. The roleId is sent as
     * text, so a null id is sent as "null".
     */
    public BaseResult getRoleUserPage(Long roleId, int page) {
        try {
            String url = "https://oapi.dingtalk.com/topapi/role/simplelist";
            Map<String, Object> query = new HashMap<>(2);
            query.put(ACCESS_TOKEN, getAccessToken());
            query.put("role_id", String.valueOf(roleId));
            query.put("offset", String.valueOf((page - 1) * 50));
            query.put("size", String.valueOf(50));
            BaseResult baseResult = HttpUtil.getInstance().doGet(url, query);
            return analysisHttpResponse(baseResult);
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * 创建会话
     *
     * @param name
     * @param owner
     * @param userIds
     * @return
     */
    public BaseResult chatV1Create(String name, String owner, List<String> userIds) {
        // userIds is placed in the body as a JSON array under useridlist. The whole response
        // object is returned.
        try {
            String createChatUrl = "https://oapi.dingtalk.com/chat/create";
            Map<String, Object> query = new HashMap<>(2);
            query.put(ACCESS_TOKEN, getAccessToken());
            JSONObject body = new JSONObject();
            body.put("name", name);
            body.put("owner", owner);
            body.put("useridlist", userIds);
            BaseResult baseResult = HttpUtil.getInstance().doPost(createChatUrl, query, body);
            return analysisHttpResponse(baseResult);
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * 修改会话
     *
     * @param chatId
     * @param name
     * @param addUserIds
     * @param removeUserIds
     * @return
     */
    public BaseResult chatV1Update(String chatId, String name, List<String> addUserIds, List<String> removeUserIds) {
        // The name is always sent. The add and remove lists are added only when
        // ObjectUtil.isNotEmpty accepts them, so a null or empty list leaves that key out.
        try {
            String updateChatUrl = "https://oapi.dingtalk.com/chat/update";
            Map<String, Object> query = new HashMap<>(2);
            query.put(ACCESS_TOKEN, getAccessToken());
            JSONObject body = new JSONObject();
            body.put("chatid", chatId);
            body.put("name", name);
            if (ObjectUtil.isNotEmpty(addUserIds)) {
                body.put("add_useridlist", addUserIds);
            }
            if (ObjectUtil.isNotEmpty(removeUserIds)) {
                body.put("del_useridlist", removeUserIds);
            }
            BaseResult baseResult = HttpUtil.getInstance().doPost(updateChatUrl, query, body);
            return analysisHttpResponse(baseResult);
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * 获取会话二维码
     *
     * @param chatId chatId
     * @param userId userId
     * @return
     */
    public BaseResult chatV1GetQRCode(String chatId, String userId) {
        // On success the data is only the result field of the response.
        try {
            String updateChatUrl = "https://oapi.dingtalk.com/topapi/chat/qrcode/get";
            Map<String, Object> query = new HashMap<>(2);
            query.put(ACCESS_TOKEN, getAccessToken());
            JSONObject body = new JSONObject();
            body.put("chatid", chatId);
            body.put("userid", userId);
            BaseResult baseResult = HttpUtil.getInstance().doPost(updateChatUrl, query, body);
            return analysisHttpResponseResult(baseResult);
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * @param templateName 钉钉报告模板名称
     * @param day          多少天之内
     * @param userId       用户编号
     * @return 钉钉报告列表
     */
    public BaseResult getReportList(String templateName, Integer day, String userId) {
        // A null template defaults to "日报" and a null day defaults to 1. The window ends now and
        // starts day days earlier.
        try {
            String url = "https://oapi.dingtalk.com/topapi/report/list";
            Map<String, Object> query = new HashMap<>(2);
            if (null == templateName) {
                templateName = "日报";
            }

            if (null == day) {
                day = 1;
            }

            query.put(ACCESS_TOKEN, getAccessToken());

            // The 24L makes the product a long. For day 7 this gives 7 × 86,400,000 = 604,800,000
            // ms before now.
            query.put("start_time",
                    String.valueOf(System.currentTimeMillis() - day * 24L * 60 * 60 * 1000));

            // The current time is read a second time, so end_time can be a few milliseconds later
            // than start_time plus the window.
            query.put("end_time", String.valueOf(System.currentTimeMillis()));

            query.put("template_name", templateName);

            if (null != userId) {
                query.put("userid", userId);
            }
            // The cursor is fixed at 0 with size 50, so at most the first page of reports is
            // fetched.
            query.put("cursor", String.valueOf(0));

            query.put("size", String.valueOf(50));

            BaseResult baseResult = HttpUtil.getInstance().doGet(url, query);
            return analysisHttpResponse(baseResult);
        } catch (Exception e) {
            return ExceptionUtil.formatException(e);
        }
    }

    /**
     * Adds touser and agentid to the caller's msgJSON object itself, then posts it through the
     * local doPost with the token in the URL. No try block wraps this method, so a missing token
     * throws.
     */
    public BaseResult sendMsgToUser(String userId, JSONObject msgJSON) {
        Map<String, String> query = new HashMap<>(2);

        query.put(ACCESS_TOKEN, getAccessToken());

        msgJSON.put("touser", userId);

        msgJSON.put("agentid", dingTalkConfigModel.getAgentId());

        String url = API_DING_TALK_SERVER_HOST + "message/send?access_token=" + getAccessToken();

        return doPost(url, msgJSON);
    }

    /**
     * 推送工作通知消息
     *
     * @param userId  用户id
     * @param msgJSON 消息体JSON
     * @Description 发给指定用户一个用户ID
     */
    public BaseResult sendNoticeMsgToUser(String userId, JSONObject msgJSON) {
        // Wraps the single id in a one-element list and sends it through the list overload.
        return sendNoticeMsgToUser(Arrays.asList(userId), msgJSON);
    }

    /**
     * 推送工作通知消息
     *
     * @param userIds 用户id
     * @param msgJSON 消息体JSON
     * @Description 发给指定用户列表 用户ID列表，逗号分隔
     */
    public BaseResult sendNoticeMsgToUser(List<String> userIds, JSONObject msgJSON) {
        // An empty list returns an error result without any request. A null list throws, since
        // there is no try block here.
        if (userIds.isEmpty()) {
            return BaseResult.error("消息接收人不能为空！");
        }
        Map<String, String> query = new HashMap<>(2);
        query.put(ACCESS_TOKEN, getAccessToken());
        JSONObject body = new JSONObject();
        // The ids are joined with commas, so ["a","b"] is sent as "a,b".
        body.put("userid_list", String.join(",", userIds));
        body.put("agent_id", dingTalkConfigModel.getAgentId());
        body.put("to_all_user", false);
        body.put("msg", msgJSON);
        String url = API_DING_TALK_SERVER_HOST + "topapi/message/corpconversation/asyncsend_v2?access_token="
                + getAccessToken();
        return doPost(url, body);
    }

    /**
     * 推送工作通知消息
     *
     * @param dept    部门id
     * @param msgJSON 消息体JSON
     * @Description 发给指定的一个部门
     */
    public BaseResult sendNoticeMsgToDept(String dept, JSONObject msgJSON) {
        // Wraps the single department id in a list and sends it through the list overload.
        return sendNoticeMsgToDept(Arrays.asList(dept), msgJSON);
    }

    /**
     * 推送工作通知消息
     *
     * @param depts   指定部门列表 部门ID列表，逗号分隔
     * @param msgJSON 消息体JSON
     * @Description 指定部门
     */
    public BaseResult sendNoticeMsgToDept(List<String> depts, JSONObject msgJSON) {
        // An empty list returns an error result at once.
        if (depts.isEmpty()) {
            return BaseResult.error("消息接收部门不能为空！");
        }
        Map<String, String> query = new HashMap<>(2);
        query.put(ACCESS_TOKEN, getAccessToken());
        JSONObject body = new JSONObject();
        // The department ids are joined with commas into dept_id_list, with to_all_user false.
        body.put("dept_id_list", String.join(",", depts));
        body.put("agent_id", dingTalkConfigModel.getAgentId());
        body.put("to_all_user", false);
        body.put("msg", msgJSON);
        String url = API_DING_TALK_SERVER_HOST + "topapi/message/corpconversation/asyncsend_v2?access_token="
                + getAccessToken();
        return doPost(url, body);
    }

    /**
     * 指定公司全体人员发送工作通知
     *
     * @param msgJSON
     * @return
     */
    public BaseResult sendNoticeMsgToCompany(JSONObject msgJSON) {
        // Sends to_all_user true and no recipient list. The token goes in the URL.
        Map<String, String> query = new HashMap<>(2);
        query.put(ACCESS_TOKEN, getAccessToken());
        JSONObject body = new JSONObject();
        body.put("agent_id", dingTalkConfigModel.getAgentId());
        body.put("to_all_user", true);
        body.put("msg", msgJSON);
        String url = API_DING_TALK_SERVER_HOST + "topapi/message/corpconversation/asyncsend_v2?access_token="
                + getAccessToken();
        return doPost(url, body);
    }

    /**
     * Posts the message to a group chat through the chat/send endpoint, with the token in the URL.
     */
    public BaseResult sendMsgToGroup(String chatId, JSONObject msgJSON) {
        Map<String, String> query = new HashMap<>(2);
        query.put(ACCESS_TOKEN, getAccessToken());
        JSONObject body = new JSONObject();
        body.put("chatid", chatId);
        body.put("agent_id", dingTalkConfigModel.getAgentId());
        body.put("to_all_user", "true");
        body.put("msg", msgJSON);

        String url = API_DING_TALK_SERVER_HOST + "chat/send?access_token=" + getAccessToken();

        return doPost(url, body);
    }

    /**
     * Returns the token that token() stored on this thread's instance. It throws a
     * BusinessException when that token is null or empty.
     */
    public String getAccessToken() {
        if (StringUtil.isNullOrEmpty(accessToken)) {
            throw new BusinessException("token为空！请链式调用如下方法：config().token()获得Token");
        }
        return accessToken;
    }

    /**
     * HTTP响应
     *
     * @param baseResult
     * @return
     */
    private BaseResult analysisHttpResponse(BaseResult baseResult) {
        // A failed transport result passes through unchanged. Otherwise the data string is parsed
        // as JSON, and only errcode 0 counts as success.
        if (!baseResult.isSuccess()) {
            return baseResult;
        }
        Integer successStatus = 0;
        final String errCode = "errcode";
        final String errMsg = "errmsg";
        final JSONObject json = JSON.parseObject(StringUtil.getString(baseResult.getData()));
        // A response with no errcode gives null, which is not equal to 0, so it is treated as an
        // error.
        if (successStatus.equals(json.getInteger(errCode))) {
            return BaseResult.ok(json);
        }
        // A body with errcode 88 and errmsg "x" becomes the error "【88】：x".
        return BaseResult.error("【" + json.getInteger(errCode) + "】：" + json.getString(errMsg));
    }

    /**
     * HTTP响应
     *
     * @param baseResult
     * @return
     */
    private BaseResult analysisHttpResponseResult(BaseResult baseResult) {
        // Applies the same errcode check as analysisHttpResponse, but on success it returns only
        // the result field, or null when there is none.
        if (!baseResult.isSuccess()) {
            return baseResult;
        }
        Integer successStatus = 0;
        final String errCode = "errcode";
        final String errMsg = "errmsg";
        final JSONObject json = JSON.parseObject(StringUtil.getString(baseResult.getData()));
        if (successStatus.equals(json.getInteger(errCode))) {
            return BaseResult.ok(json.get("result"));
        }
        return BaseResult.error("【" + json.getInteger(errCode) + "】：" + json.getString(errMsg));
    }

    /**
     * HTTP响应
     *
     * @param baseResult
     * @return
     */
    private BaseResult analysisApiHttpResponse(BaseResult baseResult, Class clazz) {
        // For the newer api host, the failed result's data is expected to be JSON with code and
        // message fields. If the data is null or not JSON, this line throws to the caller.
        if (!baseResult.isSuccess()) {
            JSONObject dataJson = JSON.parseObject(baseResult.getData().toString());
            return BaseResult.error("【" + dataJson.getString("code") + "】：" + dataJson.getString("message"));
        }
        try {
            // With no target class, the data is returned as a plain JSONObject.
            if (StringUtil.isNull(clazz)) {
                return BaseResult.ok(JSON.parseObject(baseResult.getData().toString()));
            }
            return BaseResult.ok(JSON.parseObject(baseResult.getData().toString(), clazz));
        } catch (Exception e) {
            // If mapping to the class fails, the original successful result with its raw data is
            // returned instead of an error.
            return baseResult;
        }
    }

    /**
     * doPost
     *
     * @param url
     * @param bodyJson
     * @return
     */
    private BaseResult doPost(String url, JSONObject bodyJson) {
        // Posts a UTF-8 JSON body through HttpURLConnection instead of HttpUtil, and checks the
        // errcode of the reply.
        try {
            BaseResult baseResult = BaseResult.ok();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setDoOutput(true);
            String jsonMessage = bodyJson.toJSONString();
            System.out.println(jsonMessage);
            // The output stream is closed before getResponseCode, so the body has been fully
            // written when the response is read.
            try (OutputStream os = conn.getOutputStream()) {
                byte[] input = jsonMessage.getBytes(StandardCharsets.UTF_8);
                os.write(input, 0, input.length);
            }
            int responseCode = conn.getResponseCode();
            // Only HTTP 200 reads the body. Any other status gives an error holding the status
            // code, and the body is not read.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                // The response is decoded as UTF-8, as the request body is written, and the
                // reader is closed even when a line fails to parse.
                try (BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                    String str;
                    while ((str = br.readLine()) != null) {
                        // Each line is checked separately and overwrites the result, so the last
                        // line decides the outcome. An empty body leaves the plain ok() result
                        // from the start.
                        baseResult = analysisHttpResponse(BaseResult.ok(str));
                    }
                }
            } else {
                baseResult = BaseResult.error("消息发送失败，HTTP响应码：" + responseCode);
            }
            conn.disconnect();
            return baseResult;
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are printed and then returned as a formatted result, so these message
            // methods do not throw for network errors.
            return ExceptionUtil.formatException(e);
        }
    }

}
