/*
 * Adds null and blank checks to commons-lang3 StringUtils, whose static helpers it inherits.
 */
package cn.drabevel.sdk.core.util;

import org.apache.commons.lang3.StringUtils;

/**
 * 字符串工具类.
 */
public class StringUtil extends StringUtils {

	/**
	 * 对象是否为null.
	 */
	public static boolean isNull(Object object) {
		return null == object;
	}

	/**
	 * 对象为null，或其字符串去掉空白后为空.
	 */
	public static boolean isNullOrEmpty(Object object) {
		// Objects that are not strings are judged by their toString, and trim strips spaces and
		// control characters, so a string of only spaces or tabs counts as empty.
		return null == object || object.toString().trim().isEmpty();
	}

	/**
	 * 对象的字符串，为null时返回默认值.
	 */
	public static String getString(Object object, String defaultValue) {
		return null == object ? defaultValue : object.toString();
	}

	/**
	 * 对象的字符串，为null时返回null.
	 */
	public static String getString(Object object) {
		return getString(object, null);
	}

}
