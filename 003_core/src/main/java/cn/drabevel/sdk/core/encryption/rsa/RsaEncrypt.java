/*
 * RSA helpers that work on Base64 text. genKeyPair produces a public key in X.509 form and a
 * private key in PKCS#8 form, and the load methods turn those strings back into key objects.
 * encrypt and decrypt run a single PKCS#1 v1.5 cipher pass with either key. Failures surface as
 * unchecked exceptions.
 */
package cn.drabevel.sdk.core.encryption.rsa;

import cn.drabevel.sdk.core.util.Base64Util;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加解密（RSA/ECB/PKCS1Padding），密钥为 Base64 字符串.
 */
public class RsaEncrypt {

	private static final String RSA = "RSA";

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	private RsaEncrypt() {
	}

	/**
	 * 生成1024位密钥对.
	 *
	 * @return [0] 公钥, [1] 私钥
	 */
	public static String[] genKeyPair() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance(RSA);
			// With a 1024-bit key one call can encrypt at most 128 - 11 = 117 bytes, because
			// doFinal handles a single block and nothing is split into chunks.
			generator.initialize(1024);
			KeyPair keyPair = generator.generateKeyPair();
			return new String[] { Base64Util.encode(keyPair.getPublic().getEncoded()),
					Base64Util.encode(keyPair.getPrivate().getEncoded()) };
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static RSAPublicKey loadPublicKeyByStr(String publicKey) {
		try {
			// Base64Util.decode uses the MIME decoder, so line-wrapped key text is accepted;
			// malformed Base64 raises IllegalArgumentException from the decoder, and bad key bytes
			// are wrapped with the message 公钥非法.
			return (RSAPublicKey) KeyFactory.getInstance(RSA)
					.generatePublic(new X509EncodedKeySpec(Base64Util.decode(publicKey)));
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("公钥非法", e);
		}
	}

	public static RSAPrivateKey loadPrivateKeyByStr(String privateKey) {
		try {
			return (RSAPrivateKey) KeyFactory.getInstance(RSA)
					.generatePrivate(new PKCS8EncodedKeySpec(Base64Util.decode(privateKey)));
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("私钥非法", e);
		}
	}

	/**
	 * 公钥或私钥加密.
	 */
	public static byte[] encrypt(Key key, byte[] data) {
		return doFinal(Cipher.ENCRYPT_MODE, key, data);
	}

	/**
	 * 私钥或公钥解密.
	 */
	public static byte[] decrypt(Key key, byte[] data) {
		return doFinal(Cipher.DECRYPT_MODE, key, data);
	}

	private static byte[] doFinal(int mode, Key key, byte[] data) {
		try {
			// A new Cipher is made for each call because Cipher objects hold state and cannot be
			// shared between threads.
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, key);
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}

}
