/*
 * Checks PayUtil.getPrivateKey against a PEM resource on the test classpath and against a path
 * that does not exist.
 */
package cn.drabevel.sdk.pay.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.drabevel.sdk.core.exception.custom.BusinessException;

import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class PayUtilTest {

	@Test
	void privateKeyFromPemFileAndMissingFile() throws Exception {
		String path = getClass().getResource("/app-private-key.pem").getPath();
		// The basic Base64 decoder rejects header lines and line breaks, so the returned text must
		// be bare PKCS#8 Base64. The resource holds a 2048-bit RSA key.
		String key = PayUtil.getPrivateKey(path);
		RSAPrivateCrtKey privateKey = (RSAPrivateCrtKey) KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)));
		assertEquals(2048, privateKey.getModulus().bitLength());

		// Appending .missing names a file that does not exist, and the lookup must then throw
		// BusinessException with exactly this message.
		BusinessException missing = assertThrows(BusinessException.class,
				() -> PayUtil.getPrivateKey(path + ".missing"));
		assertEquals("获取私钥出错，找不到私钥文件", missing.getMessage());
	}

}
