/*
 * Encodes Base64 without line breaks; decoding uses the MIME decoder, which skips line separators
 * and other characters outside the alphabet.
 */
package cn.drabevel.sdk.core.util;

import java.util.Base64;

/**
 * Base64 工具类.
 */
public class Base64Util {

	private Base64Util() {
	}

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String data) {
		return Base64.getMimeDecoder().decode(data);
	}

}
