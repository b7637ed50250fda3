/*
 * Signs UTF-8 text with SHA256withRSA using a Base64 PKCS#8 private key and returns a Base64
 * signature; doCheck verifies such a signature against a Base64 X.509 public key.
 */
package cn.drabevel.sdk.core.encryption.rsa;

import cn.drabevel.sdk.core.util.Base64Util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;

/**
 * RSA 签名与验签（SHA256withRSA），密钥与签名为 Base64 字符串.
 */
public class RsaSignature {

	private static final String ALGORITHM = "SHA256withRSA";

	private RsaSignature() {
	}

	public static String sign(String content, String privateKey) {
		try {
			Signature signature = Signature.getInstance(ALGORITHM);
			// A malformed key makes loadPrivateKeyByStr throw IllegalArgumentException, which is
			// not caught here.
			signature.initSign(RsaEncrypt.loadPrivateKeyByStr(privateKey));
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			return Base64Util.encode(signature.sign());
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initVerify(RsaEncrypt.loadPublicKeyByStr(publicKey));
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			return signature.verify(Base64Util.decode(sign));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return false;
		}
	}

}
