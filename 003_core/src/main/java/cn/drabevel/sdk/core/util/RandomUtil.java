/*
 * Returns a random UUID as 32 lowercase hex characters, with the hyphens removed.
 */
package cn.drabevel.sdk.core.util;

import java.util.UUID;

/**
 * 随机工具类.
 */
public class RandomUtil {

	private RandomUtil() {
	}

	/**
	 * 小写无横线的UUID.
	 */
	public static String uuidLowerCase() {
		return UUID.randomUUID().toString().replace("-", "").toLowerCase();
	}

}
