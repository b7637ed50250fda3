/*
 * Checks that credentials from ProofUtil.generateProof verify against themselves, and that
 * changing the secret or the app key makes verification fail.
 */
package cn.drabevel.sdk.core.encryption;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class ProofUtilTest {

	@Test
	void generatedProofVerifiesAndChangedSecretDoesNot() {
		JSONObject proof = ProofUtil.generateProof();
		String appId = proof.getString("appId");
		String appKey = proof.getString("appKey");
		String signKey = proof.getString("signKey");
		String appSecret = proof.getString("appSecret");
		assertTrue(ProofUtil.verifyAppSecret(appId, appKey, signKey, appSecret));
		// The generated sign key is expected to be exactly 32 characters long.
		assertEquals(32, signKey.length());
		// Dropping the first character and appending 0 keeps the secret's length but changes its
		// content.
		assertFalse(ProofUtil.verifyAppSecret(appId, appKey, signKey, appSecret.substring(1) + "0"));
		assertFalse(ProofUtil.verifyAppSecret(appId, appKey + "x", signKey, appSecret));
	}

}
