/*
 * Calls Baidu AI face services over HTTP. Callers first pick credentials with config(), then fetch
 * an access token with token(), and only then call faceMatch or faceVerify, which read the token
 * through getAccessToken. getToken reuses a token cached in Redis under a key built from the app
 * key; otherwise it requests one with client credentials and caches it. Both face calls send
 * base64 images and pass the reply through analysisHttpResponse, which turns Baidu error codes
 * into error results.
 */
package cn.drabevel.sdk.third.service;

import cn.drabevel.sdk.cache.service.RedisService;
import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.exception.ExceptionUtil;
import cn.drabevel.sdk.core.exception.custom.BusinessException;
import cn.drabevel.sdk.core.util.ImageUtil;
import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.core.util.http.HttpUtil;
import cn.drabevel.sdk.third.core.common.ThirdConstants;
import cn.drabevel.sdk.third.core.model.BaiDuOcrConfigModel;
import cn.drabevel.sdk.third.properties.DrabevelBaiDuAiProperties;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Component;

/**
 * config() and token() store state in its fields, so the service is thread-scoped: each thread
 * has its own configuration and access token.
 */
@Component
@Scope(value = "thread", proxyMode = ScopedProxyMode.TARGET_CLASS)
public class BaiDuFaceService {

	private static final Logger LOGGER = LoggerFactory.getLogger(BaiDuFaceService.class);

	private static final String ERROR_CODE = "error_code";

	/**
	 * jpeg图片base编码头部
	 */
	public static final String IMAGE_JPEG_BASE64 = "data:image/jpeg;base64,";
	/**
	 * png图片base编码头部
	 */
	public static final String IMAGE_PNG_BASE64 = "data:image/png;base64,";

	/**
	 * Set by config(). getToken dereferences it outside its try block, so calling token() before
	 * config() throws NullPointerException.
	 */
	private BaiDuOcrConfigModel baiDuOcrConfigModel;

	public static final String AIP_SERVER_HOST = "https://aip.baidubce.com";

	private static final String ACCESS_TOKEN = "access_token";

	/**
	 * Null until token() succeeds, and getAccessToken throws while it is empty.
	 */
	private String accessToken = null;

	@Resource
	DrabevelBaiDuAiProperties drabevelBaiDuAiProperties;

	@Resource
	RedisService redisService;

	public BaiDuFaceService config() {
		this.baiDuOcrConfigModel = new BaiDuOcrConfigModel(drabevelBaiDuAiProperties.getAppKey(), drabevelBaiDuAiProperties.getSecretKey(),
				drabevelBaiDuAiProperties.getAppId());
		return this;
	}

	public BaiDuFaceService config(BaiDuOcrConfigModel baiDuOcrConfigModel) {
		// A model that ObjectUtils.isEmpty treats as empty, including null, falls back to the
		// properties-based configuration.
		if (ObjectUtils.isEmpty(baiDuOcrConfigModel)) {
			LOGGER.info("百度人脸识别实例配置为空，将自动加载默认配置信息");
			return config();
		}
		this.baiDuOcrConfigModel = baiDuOcrConfigModel;
		return this;
	}

	public BaiDuFaceService token() {
		BaseResult baseResult = getToken();
		if (!baseResult.isSuccess()) {
			// A failed lookup becomes an exception carrying the result's data and message, so a
			// config().token() chain stops here.
			throw new BusinessException(baseResult.getData() + "-" + baseResult.getMessage());
		}
		this.accessToken = baseResult.getData().toString();
		return this;
	}

	public BaiDuOcrConfigModel getBaiDuFaceConfigModel() {
		return baiDuOcrConfigModel;
	}

	public BaseResult getToken() {
		// There is one cache entry per app key, so every thread using the same app key shares the
		// same token.
		String key = ThirdConstants.REDIS_BAI_DU_AIP_ACCESS_TOKEN + ":" + this.baiDuOcrConfigModel.getAppKey();
		String token = StringUtil.getString(this.redisService.get(key), null);
		if (!StringUtil.isNullOrEmpty(token)) {
			return BaseResult.ok(token);
		}
		Map<String, Object> query = new HashMap<>(7);
		query.put("grant_type", "client_credentials");
		query.put("client_id", this.baiDuOcrConfigModel.getAppKey());
		query.put("client_secret", this.baiDuOcrConfigModel.getAppSecret());
		try {
			String url = AIP_SERVER_HOST + "/oauth/2.0/token";
			BaseResult baseResult = HttpUtil.getInstance().doPost(url, query, new HashMap(2));
			if (!baseResult.isSuccess()) {
				return baseResult;
			}
			JSONObject dataJson = JSON.parseObject(StringUtil.getString(baseResult.getData()));
			// Baidu can report a token error as a JSON body with error_code even when the HTTP
			// call itself succeeds.
			if (dataJson.containsKey(ERROR_CODE)) {
				return BaseResult.error("错误码:【" + dataJson.getInteger(ERROR_CODE) + "】,描述：【"
						+ dataJson.getString("error_msg") + "】，详情查看：https://ai.baidu.com/ai-doc/FACE/5k37c1ujz");
			}
			token = dataJson.getString(ACCESS_TOKEN);
			int expiresIn = dataJson.getInteger("expires_in");
			baseResult.setData(token);
			// The cache lifetime is expires_in minus 300; for example, 2592000 becomes 2591700, so
			// the cached copy lapses before the token does. A missing expires_in fails the
			// unboxing to int, and the catch below turns that into an error result.
			this.redisService.set(key, token, expiresIn - 300);
			return baseResult;
		}
		catch (Exception e) {
			// Any exception in the request or parsing comes back as a formatted error result
			// instead of propagating.
			return ExceptionUtil.formatException(e);
		}
	}

	/**
	 * 人脸对比
	 */
	public BaseResult faceMatch(String image1, Boolean isNetwork1, String image2, Boolean isNetwork2) {
		try {
			String url = AIP_SERVER_HOST + "/rest/2.0/face/v3/match";
			HashMap<String, Object> query = new HashMap<>(2);
			// getAccessToken throws BusinessException when no token is set. Because the call is
			// inside the try, that exception comes back as an error result.
			query.put(ACCESS_TOKEN, getAccessToken());

			List<Map<String, String>> params = new ArrayList<>();
			Map<String, String> param = new HashMap<>(2);
			// Only Boolean.TRUE means the string is a URL to download. Null or false treats it as
			// base64 text and strips a png or jpeg data-URI prefix.
			if (Boolean.TRUE.equals(isNetwork1)) {
				param.put("image", ImageUtil.getImgBase64ByUrl(image1));
			}
			else {
				param.put("image", replaceImage(image1));
			}
			param.put("image_type", "BASE64");
			params.add(param);

			param = new HashMap<>(2);
			if (Boolean.TRUE.equals(isNetwork2)) {
				param.put("image", ImageUtil.getImgBase64ByUrl(image2));
			}
			else {
				param.put("image", replaceImage(image2));
			}
			param.put("image_type", "BASE64");
			params.add(param);
			// The body is a JSON array of two {image, image_type} objects, holding the first and
			// second image in that order.
			BaseResult baseResult = HttpUtil.getInstance().doPost(url, query, JSON.toJSONString(params));
			baseResult = analysisHttpResponse(baseResult);
			if (!baseResult.isSuccess()) {
				return baseResult;
			}
			// On success analysisHttpResponse has set the parsed JSONObject as data, so the cast
			// holds. Only its result member is returned.
			JSONObject json = (JSONObject) baseResult.getData();
			baseResult.setData(json.getJSONObject("result"));
			return baseResult;
		}
		catch (Exception e) {
			return ExceptionUtil.formatException(e);
		}
	}

	/**
	 * 人脸活体检测
	 */
	public BaseResult faceVerify(String image, Boolean isNetwork) {
		try {
			String url = AIP_SERVER_HOST + "/rest/2.0/face/v3/faceverify";
			HashMap<String, Object> query = new HashMap<>(2);
			query.put(ACCESS_TOKEN, getAccessToken());

			List<Map<String, String>> params = new ArrayList<>();
			Map<String, String> param = new HashMap<>(2);
			if (Boolean.TRUE.equals(isNetwork)) {
				param.put("image", ImageUtil.getImgBase64ByUrl(image));
			}
			else {
				param.put("image", replaceImage(image));
			}
			param.put("image_type", "BASE64");
			params.add(param);
			// Same request shape as faceMatch, but the array has one element.
			BaseResult baseResult = HttpUtil.getInstance().doPost(url, query, JSON.toJSONString(params));
			baseResult = analysisHttpResponse(baseResult);
			if (!baseResult.isSuccess()) {
				return baseResult;
			}
			JSONObject json = (JSONObject) baseResult.getData();
			baseResult.setData(json.getJSONObject("result"));
			return baseResult;
		}
		catch (Exception e) {
			return ExceptionUtil.formatException(e);
		}
	}

	public String getAccessToken() {
		if (StringUtil.isNullOrEmpty(this.accessToken)) {
			throw new BusinessException("token为空！请链式调用如下方法：config().token()获得Token");
		}
		return this.accessToken;
	}

	/**
	 * Transport failures pass through unchanged; otherwise the body is parsed as JSON.
	 */
	public static BaseResult analysisHttpResponse(BaseResult baseResult) {
		if (!baseResult.isSuccess()) {
			return baseResult;
		}
		JSONObject json = JSON.parseObject(StringUtil.getString(baseResult.getData()));
		Boolean success = false;
		String msg = null;
		if (json.containsKey(ERROR_CODE)) {
			Integer errorCode = json.getInteger(ERROR_CODE);
			// An error_code of 0 counts as success, and so does a body without error_code. Both
			// {error_code:0,...} and {result:...} give ok(json), while a nonzero code gives an
			// error carrying the built message.
			if (0 == errorCode) {
				success = true;
			}
			msg = "错误码:【" + errorCode + "】,描述：【" + json.getString("error_msg") + "】，详情查看：https://ai.baidu.com/ai-doc/FACE/5k37c1ujz";
		}
		else {
			success = true;
		}
		if (Boolean.TRUE.equals(success)) {
			return BaseResult.ok(json);
		}
		else {
			return BaseResult.error(msg);
		}
	}

	private String replaceImage(String image) {
		// Removes every occurrence of these two prefixes only, so other data-URI types pass
		// through unchanged.
		return image.replace(IMAGE_PNG_BASE64, "").replace(IMAGE_JPEG_BASE64, "");
	}

}
