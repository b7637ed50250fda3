/*
 * Checks RSA round trips in both directions and signature checking. A new key pair encrypts with
 * one key and decrypts with the other, and Base64 strings carry the ciphertext between the steps.
 * A fixed key and a stored signature must still verify.
 */
package cn.drabevel.sdk.core.encryption.rsa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.drabevel.sdk.core.util.Base64Util;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The steps RsaTest's main runs, checked. */
class RsaEncryptTest {

	@Test
	void roundTripsAndSignatures() {
		// The public key is taken from index 0 and the private key from index 1, both as strings
		// that the loadXxxByStr methods accept.
		String[] keys = RsaEncrypt.genKeyPair();
		String publicKey = keys[0];
		String privateKey = keys[1];

		String cipher = Base64Util.encode(RsaEncrypt.encrypt(RsaEncrypt.loadPublicKeyByStr(publicKey),
				"admin123".getBytes(StandardCharsets.UTF_8)));
		assertEquals("admin123", new String(RsaEncrypt.decrypt(RsaEncrypt.loadPrivateKeyByStr(privateKey),
				Base64Util.decode(cipher)), StandardCharsets.UTF_8));

		// The reverse direction, encrypting with the private key and decrypting with the public
		// key, must also restore the UTF-8 text with its non-ASCII characters.
		cipher = Base64Util.encode(RsaEncrypt.encrypt(RsaEncrypt.loadPrivateKeyByStr(privateKey),
				"success登录成功".getBytes(StandardCharsets.UTF_8)));
		assertEquals("success登录成功", new String(RsaEncrypt.decrypt(RsaEncrypt.loadPublicKeyByStr(publicKey),
				Base64Util.decode(cipher)), StandardCharsets.UTF_8));

		String sign = RsaSignature.sign("Zxzdads05d2a12", privateKey);
		assertTrue(RsaSignature.doCheck("Zxzdads05d2a12", sign, publicKey));
		// Changing only the last character of the signed text must make the same signature fail.
		assertFalse(RsaSignature.doCheck("Zxzdads05d2a13", sign, publicKey));
	}

	@Test
	void fixedKeyAndSignatureOfRsaTestVerify() {
		// If the way keys are parsed or signatures are checked changes, this stored pair stops
		// verifying.
		String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDtHRNJLOSp6ggzJOc6aqxh/dBkOOtgOYdoqIa8KXoaAyh5K4jBsMdN7aF9JyUOu/HxzxhQn0TNEYwDtG04p6psL4Oy5vINVkgt2il/hXYm8RdGbay33v7xvZRo2QEKsaWoAiFcHIPceQfCO9/9EDAG6SccpDjYvutVJRpRcM0K8wIDAQAB";
		String sign = "c0+ScLd5RmmWJ7iLoecfK3NNkLerYWamDz8dV9PhXUhPWMIBpj0rQTYX0nZhiu1CPTpz4ha27ywX3Ew3W0qDVtwNss8omiW0jmz03MuRVPSx0UJRosTxPPkhhBbo/r1cT1CtEb3rNHhypeMWQkBZPMfW3hpcg7UH96qiJT6EDGM=";
		assertTrue(RsaSignature.doCheck("05d2a12", sign, publicKey));
		assertFalse(RsaSignature.doCheck("05d2a13", sign, publicKey));
	}

}
