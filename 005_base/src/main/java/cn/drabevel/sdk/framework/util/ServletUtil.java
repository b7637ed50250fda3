/*
 * Reads the HTTP request bound to the current thread and turns its parameters into a flat map or
 * into paging values. Each helper fetches the request anew through getRequest.
 */
package cn.drabevel.sdk.framework.util;

import cn.drabevel.sdk.core.base.constants.BaseConstants;
import cn.drabevel.sdk.framework.pojo.vo.PageVo;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 当前请求工具类.
 */
public class ServletUtil {

	/**
	 * 排序参数
	 */
	public static final String SORT = "sort";

	private ServletUtil() {
	}

	public static HttpServletRequest getRequest() {
		// Works only on a thread that has request attributes bound, as during a Spring MVC
		// request; elsewhere currentRequestAttributes throws IllegalStateException.
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
	}

	/**
	 * 当前请求的参数：单值为字符串，多值为字符串数组.
	 */
	public static Map<String, Object> getParameterValues() {
		Map<String, Object> params = new HashMap<>();
		// A parameter sent once, as a=1, maps to the string "1"; sent twice, as a=1&a=2, it maps
		// to the whole String array.
		getRequest().getParameterMap().forEach((key, values) -> params.put(key, values.length == 1 ? values[0] : values));
		return params;
	}

	/**
	 * 由 page（默认1）、limit（默认10）、sort 组成分页参数.
	 */
	public static PageVo getPageVo() {
		HttpServletRequest request = getRequest();
		String page = request.getParameter(BaseConstants.PAGE_NUM);
		String limit = request.getParameter(BaseConstants.PAGE_SIZE);
		// A missing page or limit becomes 1 or 10. A present but non-numeric value makes
		// Long.valueOf throw NumberFormatException. Sort stays null when absent.
		return new PageVo(null == page ? 1L : Long.valueOf(page), null == limit ? 10L : Long.valueOf(limit),
				request.getParameter(SORT));
	}

}
