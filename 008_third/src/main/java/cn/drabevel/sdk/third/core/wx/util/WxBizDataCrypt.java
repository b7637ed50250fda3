/*
 * Decrypts one piece of WeChat encrypted user data. The three Base64 inputs are fixed at
 * construction, and decryptData returns the plaintext, parsed as a JSON object, inside a
 * BaseResult.
 */
package cn.drabevel.sdk.third.core.wx.util;

import cn.drabevel.sdk.core.base.BaseResult;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * 微信开放数据解密：AES-128-CBC（PKCS#7 填充），会话密钥、向量与密文均为 base64.
 */
public class WxBizDataCrypt {

	private final String encryptedData;

	private final String sessionKey;

	private final String iv;

	public WxBizDataCrypt(String encryptedData, String sessionKey, String iv) {
		this.encryptedData = encryptedData;
		this.sessionKey = sessionKey;
		this.iv = iv;
	}

	/**
	 * 解密为JSON；密钥、向量或密文不对时为失败结果.
	 */
	public BaseResult decryptData() {
		try {
			// For AES, Java's PKCS5Padding pads to 16-byte blocks exactly as PKCS#7 does. A new
			// cipher is made on each call, so repeated calls share no state.
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The session key must decode to 16 bytes for AES-128 and the IV to 16 bytes. Other
			// lengths throw exceptions that fall into the error branch.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decodeBase64(sessionKey), "AES"),
					new IvParameterSpec(Base64.decodeBase64(iv)));
			String data = new String(cipher.doFinal(Base64.decodeBase64(encryptedData)), StandardCharsets.UTF_8);
			return BaseResult.ok(JSON.parseObject(data));
		} catch (GeneralSecurityException | RuntimeException e) {
			return BaseResult.error("解密失败：" + e.getMessage());
		}
	}

}
