/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package cn.drabevel.sdk.core.encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具类.
 */
public class Md5Util {

	private Md5Util() {
	}

	/**
	 * 字符串（UTF-8）的MD5，32位小写十六进制.
	 */
	public static String md5(String content) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// %02x prints each byte unsigned and zero-padded, so -1 gives ff and 10 gives 0a.
				builder.append(String.format("%02x", b));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 must be present on every Java platform, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

}
