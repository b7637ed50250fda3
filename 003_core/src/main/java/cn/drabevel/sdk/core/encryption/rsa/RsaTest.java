/*
 * Runs an RSA walkthrough from main: generates a key pair, encrypts with one key and decrypts with
 * the other in both directions, then signs with the private key and verifies with the public key,
 * logging each result.
 */
package cn.drabevel.sdk.core.encryption.rsa;

import cn.drabevel.sdk.core.util.Base64Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName: RsaTest
 * @Description: RSA 测试类
 */
public class RsaTest {

	private static final Logger log = LoggerFactory.getLogger(RsaTest.class);

	/**
	 * @Description: main方法
	 */
	public static void main(String[] args) {

		Long start = System.currentTimeMillis();
		// Index 0 is used as the public key and index 1 as the private key; both stay strings
		// until the loadXxxByStr calls below turn them back into key objects.
		String[] keys = RsaEncrypt.genKeyPair();
		String publicKey = keys[0];
		String privateKey = keys[1];
		log.info("用时：{}毫秒", (System.currentTimeMillis() - start));

		// Only the lengths of the key strings are logged, not the keys themselves.
		log.info("公钥：{}", publicKey.length());
		log.info("私钥：{}", privateKey.length());

		log.info("--------------前端--后台，公钥加密私钥解密过程-------------------");
		String plainText = "admin123";
		byte[] cipherData = RsaEncrypt.encrypt(RsaEncrypt.loadPublicKeyByStr(publicKey), plainText.getBytes());
		// The ciphertext is Base64-encoded and then decoded again before decryption, so each round
		// trip also passes through the text form.
		String cipher = Base64Util.encode(cipherData);
		byte[] res = RsaEncrypt.decrypt(RsaEncrypt.loadPrivateKeyByStr(privateKey), Base64Util.decode(cipher));
		String restr = new String(res);
		log.info("原文：{}", plainText);
		log.info("加密：{}", cipher);
		log.info("解密：{}", restr);

		log.info("--------------后台--前端，私钥加密公钥解密过程-------------------");
		plainText = "success登录成功";
		cipherData = RsaEncrypt.encrypt(RsaEncrypt.loadPrivateKeyByStr(privateKey), plainText.getBytes());
		cipher = Base64Util.encode(cipherData);
		res = RsaEncrypt.decrypt(RsaEncrypt.loadPublicKeyByStr(publicKey), Base64Util.decode(cipher));
		restr = new String(res);
		log.info("原文：{}", plainText);
		log.info("加密：{}", cipher);
		log.info("解密：{}", restr);

		log.info("---------------私钥签名过程------------------");
		String content = "Zxzdads05d2a12";
		String signstr = RsaSignature.sign(content, privateKey);

		log.info("签名原串：{}", content);
		log.info("签名串：{}", signstr);

		log.info("---------------公钥校验签名------------------");

		log.info("签名原串：{}", content);
		log.info("签名串：{}", signstr);

		log.info("验签结果：{}", RsaSignature.doCheck(content, signstr, publicKey));

		// Verifies a fixed signature against a fixed public key and content string, independent of
		// the key pair generated above.
		publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDtHRNJLOSp6ggzJOc6aqxh/dBkOOtgOYdoqIa8KXoaAyh5K4jBsMdN7aF9JyUOu/HxzxhQn0TNEYwDtG04p6psL4Oy5vINVkgt2il/hXYm8RdGbay33v7xvZRo2QEKsaWoAiFcHIPceQfCO9/9EDAG6SccpDjYvutVJRpRcM0K8wIDAQAB";
		signstr = "c0+ScLd5RmmWJ7iLoecfK3NNkLerYWamDz8dV9PhXUhPWMIBpj0rQTYX0nZhiu1CPTpz4ha27ywX3Ew3W0qDVtwNss8omiW0jmz03MuRVPSx0UJRosTxPPkhhBbo/r1cT1CtEb3rNHhypeMWQkBZPMfW3hpcg7UH96qiJT6EDGM=";
		content = "05d2a12";

		log.info("验签结果：{}", RsaSignature.doCheck(content, signstr, publicKey));
	}

}
