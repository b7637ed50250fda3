/*
 * Sends GET, form, JSON, raw-byte and multipart POST requests with Apache HttpClient and turns
 * each response into a BaseResult. Every overload funnels into one of five request methods, and
 * each of those builds a fresh client with wrapClient, adds this instance's headers map (all but
 * the multipart one), sends the request and hands the response to analysisHttpResponse. That
 * method returns the body as bytes or text on the OK status, and otherwise an error result
 * carrying the status code, reason phrase and body. The headers map is the only per-instance
 * state, so what it holds on the shared instance reaches every caller of getInstance.
 */
package cn.drabevel.sdk.core.util.http;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.base.constants.BaseConstants;
import cn.drabevel.sdk.core.enums.StatusEnum;
import cn.drabevel.sdk.core.exception.custom.BusinessException;
import cn.drabevel.sdk.core.util.ObjectUtil;
import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.core.util.UrlUtil;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lazily created shared instance; headers(...) gives the caller its own instance with those
 * headers, so they go only on that caller's requests.
 */
public class HttpUtil {
	private static final Logger LOGGER = LoggerFactory.getLogger(HttpUtil.class);

	private static final String INVALID_REQUEST_MESSAGE = "无效的请求!";

	private static final String HTTPS_PREFIX = "https://";

	/**
	 * Created on the first getInstance call and kept from then on; instances made by headers(...)
	 * are never stored here.
	 */
	private static HttpUtil instance = null;

	/**
	 * Null means no extra headers. It is read on every request, so changing it through setHeaders
	 * changes all later requests from this instance.
	 */
	private Map<String, String> headers;

	private HttpUtil() {

	}

	/**
	 * Synchronized so that concurrent first calls cannot create two shared instances.
	 */
	public static synchronized HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
		}
		return instance;
	}

	/**
	 * Returns a new instance that sends exactly these headers; this instance is left as it is.
	 */
	public HttpUtil headers(Map<String, String> headers) {
		// Each call returns a new, uncached instance. The map is stored by reference, so later
		// changes the caller makes to it show up in requests sent afterwards.
		HttpUtil httpUtil = new HttpUtil();
		httpUtil.headers = headers;
		return httpUtil;
	}

	// <-------------------------get-------------------------->
	public BaseResult doGet(String url) {
		return doGet(url, null);
	}

	public BaseResult doGet(String url, Map<String, Object> queries) {
		try (CloseableHttpClient client = wrapClient(url)) {
			HttpGet request = new HttpGet(UrlUtil.buildUrl(url, queries));
			if (!StringUtil.isNull(headers)) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					request.addHeader(e.getKey(), e.getValue());
				}
			}
			// A new client is built per call and closed, with its connections, once the response
			// is read; any IOException is reported only as the generic invalid-request message,
			// and its cause is dropped.
			return analysisHttpResponse(client.execute(request));
		} catch (IOException e) {
			throw new BusinessException(INVALID_REQUEST_MESSAGE);
		}
	}

	// <-------------------------post-------------------------->
	/**
	 * post
	 *
	 * @param url
	 * @param bodies
	 * @return
	 */
	public BaseResult doPostForm(String url, Map<String, Object> bodies) {
		return doPostForm(url, null, bodies);
	}

	public BaseResult doPostForm(String url, Map<String, Object> queries, Map<String, Object> bodies) {
		try (CloseableHttpClient client = wrapClient(url)) {
			HttpPost request = new HttpPost(UrlUtil.buildUrl(url, queries));
			if (!StringUtil.isNull(headers)) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					request.addHeader(e.getKey(), e.getValue());
				}
			}
			if (!StringUtil.isNull(bodies)) {
				List<NameValuePair> nameValuePairList = new ArrayList<>();
				for (Map.Entry<String, Object> entry : bodies.entrySet()) {
					// Each value is sent through String.valueOf, so an Integer 5 becomes "5" and a
					// null value becomes the text "null".
					nameValuePairList.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
				}
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairList, StandardCharsets.UTF_8);
				formEntity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
				request.setEntity(formEntity);
			}
			return analysisHttpResponse(client.execute(request));
		} catch (IOException e) {
			throw new BusinessException(INVALID_REQUEST_MESSAGE);
		}
	}

	public BaseResult doPost(String url, Map<String, Object> body) {
		// Map and list bodies are serialized to JSON text with fastjson and then sent by the
		// String overloads.
		return doPost(url, null, JSON.toJSONString(body));
	}

	public BaseResult doPost(String url, Map<String, Object> queries, Map<String, Object> body) {
		return doPost(url, queries, JSON.toJSONString(body));
	}

	public BaseResult doPost(String url, List<Map<String, Object>> bodies) {
		return doPost(url, null, JSON.toJSONString(bodies));
	}

	public BaseResult doPost(String url, Map<String, Object> queries, List<Map<String, Object>> bodies) {
		return doPost(url, queries, JSON.toJSONString(bodies));
	}

	public BaseResult doPost(String url, String body) {
		return doPost(url, null, body);
	}

	public BaseResult doPost(String url, Map<String, Object> queries, String body) {
		// Passes "utf-8" as the encoding, which sends the four-argument method down its UTF-8
		// entity branch.
		return doPost(url, queries, body, "utf-8");
	}

	public BaseResult doPost(String url, Map<String, Object> queries, String body, String encoding) {
		try (CloseableHttpClient client = wrapClient(url)) {
			HttpPost request = new HttpPost(UrlUtil.buildUrl(url, queries));
			if (!StringUtil.isNull(headers)) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					request.addHeader(e.getKey(), e.getValue());
				}
			}
			// The JSON content type is added after the caller's headers with addHeader, so a
			// caller's own Content-Type is sent alongside this one rather than replaced. Accept
			// uses setHeader, so it replaces any caller value.
			request.addHeader("Content-Type", "application/json;charset=utf-8");
			request.setHeader("Accept", "application/json");
			if (!StringUtil.isNull(body)) {
				StringEntity jsonEntity = new StringEntity(body);
				jsonEntity.setContentEncoding("UTF-8");
				jsonEntity.setContentType("application/json");
				// Only whether encoding is null or empty is checked. Any non-empty value, e.g.
				// "utf-8" or "gbk", sends the body as the UTF-8 StringEntity below, while an empty
				// one sends jsonEntity with its own content type and encoding set.
				if (StringUtil.isNullOrEmpty(encoding)) {
					request.setEntity(jsonEntity);
				} else {
					request.setEntity(new StringEntity(body, StandardCharsets.UTF_8));
				}
			}
			return analysisHttpResponse(client.execute(request));
		} catch (IOException e) {
			throw new BusinessException(INVALID_REQUEST_MESSAGE);
		}
	}

	public BaseResult doPost(String url, Map<String, Object> queries, byte[] body) {
		try (CloseableHttpClient client = wrapClient(url)) {
			HttpPost request = new HttpPost(UrlUtil.buildUrl(url, queries));
			if (!StringUtil.isNull(headers)) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					request.addHeader(e.getKey(), e.getValue());
				}
			}
			// No Content-Type is added here, so only a caller-supplied header describes the bytes.
			if (!StringUtil.isNull(body)) {
				request.setEntity(new ByteArrayEntity(body));
			}
			return analysisHttpResponse(client.execute(request));
		} catch (IOException e) {
			throw new BusinessException(INVALID_REQUEST_MESSAGE);
		}
	}

	public BaseResult doFilePost(String url, Map<String, File> fileMap) {
		return doFilePost(url, null, null, fileMap);
	}

	public BaseResult doFilePost(String url, Map<String, Object> queries, Map<String, File> fileMap) {
		return doFilePost(url, queries, null, fileMap);
	}

	/**
	 * 文件上传
	 * @param url
	 * @param queries
	 * @param bodies
	 * @param fileMap
	 * @return
	 */
	public BaseResult doFilePost(String url, Map<String, Object> queries, Map<String, Object> bodies,
			Map<String, File> fileMap) {
		try (CloseableHttpClient httpClient = wrapClient(url)) {
			// Instance headers are not copied onto this request; the multipart builder supplies
			// the content type together with its boundary.
			HttpPost request = new HttpPost(UrlUtil.buildUrl(url, queries));
			MultipartEntityBuilder meBuilder = MultipartEntityBuilder.create();
			// Text fields go in first as UTF-8 text/plain parts, each value made into text by
			// String.valueOf; file parts follow in the map's iteration order.
			if (null != bodies) {
				for (Map.Entry<String, Object> m : bodies.entrySet()) {
					meBuilder.addPart(m.getKey(),
							new StringBody(String.valueOf(m.getValue()),
									ContentType.create("text/plain", StandardCharsets.UTF_8)));
				}
			}
			if (ObjectUtil.isNotEmpty(fileMap)) {
				for (Map.Entry<String, File> m : fileMap.entrySet()) {
					meBuilder.addPart(m.getKey(), new FileBody(m.getValue()));
				}
			}
			// The entity is set even when both maps are null or empty, which gives a multipart
			// body with no parts.
			request.setEntity(meBuilder.build());
			return analysisHttpResponse(httpClient.execute(request));
		} catch (IOException e) {
			throw new BusinessException(INVALID_REQUEST_MESSAGE);
		}
	}

	private CloseableHttpClient wrapClient(String url) {
		// A new default client for each request. Callers close it in try-with-resources, so no
		// connection outlives the call.
		CloseableHttpClient httpClient = HttpClients.createDefault();
		if (url.startsWith(HTTPS_PREFIX)) {

		}
		return httpClient;
	}

	public BaseResult analysisHttpResponse(HttpResponse response) throws IOException {
		// Decodes text bodies as UTF-8.
		return analysisHttpResponse(response, "UTF-8");
	}

	public BaseResult analysisHttpResponse(HttpResponse response, String charset) throws IOException {
		StatusLine statusLine = response.getStatusLine();
		// On the OK status the body comes back as raw bytes when the entity has no content type or
		// an image/ one, e.g. image/png gives a byte array. Any other type is decoded as text with
		// charset, e.g. application/json gives a String.
		if (statusLine.getStatusCode() == BaseConstants.STATUS_OK) {
			HttpEntity entity = response.getEntity();
			if (StringUtil.isNull(entity.getContentType())) {
				return BaseResult.ok(EntityUtils.toByteArray(entity));
			}
			if (entity.getContentType().getValue().startsWith("image/")) {
				return BaseResult.ok(EntityUtils.toByteArray(entity));
			}
			return BaseResult.ok(EntityUtils.toString(entity, charset));
		}

		// For any other status the body, if present, is read as text so the caller can inspect it
		// in the error result.
		HttpEntity entity = response.getEntity();
		String body = entity == null ? null : EntityUtils.toString(entity, charset);
		// When the code maps to a StatusEnum entry, that entry's message is appended in
		// parentheses after the reason phrase; otherwise only the reason phrase is used.
		StatusEnum statusEnum = StatusEnum.getStatusEnum(statusLine.getStatusCode());
		if (!StringUtil.isNull(statusEnum)) {
			return BaseResult.error(statusLine.getStatusCode(),
					String.format("接口请求错误：%s（%s）", statusLine.getReasonPhrase(), statusEnum.getMessage()),
					body);
		}
		return BaseResult.error(statusLine.getStatusCode(),
				String.format("接口请求错误：%s", statusLine.getReasonPhrase()), body);
	}

	/**
	 * Sets the map on this instance; called on the shared instance from getInstance, it applies to
	 * every caller's later requests.
	 */
	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}
}
