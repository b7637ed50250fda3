/*
 * Prints to standard output: strings as they are, so they get no JSON quotes, and any other value
 * as fastjson JSON.
 */
package cn.drabevel.sdk.core.util;

import com.alibaba.fastjson.JSON;

/**
 * 控制台输出工具类.
 */
public class PrintUtil {

	private PrintUtil() {
	}

	/**
	 * 以JSON输出对象到控制台.
	 */
	public static void console(Object object) {
		System.out.println(object instanceof String ? object : JSON.toJSONString(object));
	}

	/**
	 * 输出标题及对象.
	 */
	public static void console(String title, Object object) {
		// The title and value are joined by a full-width colon.
		System.out.println(title + "：" + (object instanceof String ? object : JSON.toJSONString(object)));
	}

}
