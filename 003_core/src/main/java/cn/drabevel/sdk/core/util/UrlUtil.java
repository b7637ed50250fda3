/*
 * Appends a map of query parameters to a URL, form-encoding each key and value in UTF-8.
 */
package cn.drabevel.sdk.core.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;

/**
 * URL 工具类.
 */
public class UrlUtil {

	private UrlUtil() {
	}

	/**
	 * 把查询参数（UTF-8编码）拼接到url后.
	 *
	 * @param url     地址
	 * @param queries 查询参数，可为空
	 * @return 完整地址
	 */
	public static String buildUrl(String url, Map<String, Object> queries) {
		if (null == queries || queries.isEmpty()) {
			return url;
		}
		StringJoiner joiner = new StringJoiner("&");
		for (Map.Entry<String, Object> entry : queries.entrySet()) {
			String value = null == entry.getValue() ? "" : String.valueOf(entry.getValue());
			joiner.add(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8) + "="
					+ URLEncoder.encode(value, StandardCharsets.UTF_8));
		}
		// For example, /list with q set to a b and p set to null gives /list?q=a+b&p=, while
		// /list?x=1 gives /list?x=1&q=a+b&p=; pairs follow the map's iteration order.
		return url + (url.contains("?") ? "&" : "?") + joiner;
	}

}
