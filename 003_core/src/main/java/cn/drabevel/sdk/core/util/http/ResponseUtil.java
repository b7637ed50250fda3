/*
 * Serializes any object with fastjson and writes it as a UTF-8 JSON body through the servlet
 * response writer.
 */
package cn.drabevel.sdk.core.util.http;

import cn.drabevel.sdk.core.enums.ContentTypeEnum;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletResponse;

/**
 * 响应输出工具类.
 */
public class ResponseUtil {

	private ResponseUtil() {
	}

	/**
	 * 以JSON（UTF-8）输出对象.
	 */
	public static void writeJson(HttpServletResponse response, Object object) throws IOException {
		// The encoding must be set before getWriter is first called, or the writer keeps the
		// container's default charset.
		response.setCharacterEncoding(StandardCharsets.UTF_8.name());
		response.setContentType(ContentTypeEnum.APPLICATION_JSON.getName() + ";charset=UTF-8");
		response.getWriter().write(JSON.toJSONString(object));
		// Flushing commits the status and headers, so later header changes on this response have
		// no effect.
		response.getWriter().flush();
	}

}
