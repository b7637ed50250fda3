/*
 * Issues and checks app credentials: generateProof builds a fresh appId, appKey, signKey and
 * appSecret plus an RSA key pair, and returns them as one JSON object. verifyAppSecret recomputes
 * the secret from the other three values. The secret is derived rather than random, so the three
 * stored values are enough to validate it later.
 */
package cn.drabevel.sdk.core.encryption;

import cn.drabevel.sdk.core.encryption.rsa.RsaEncrypt;
import cn.drabevel.sdk.core.id.SnowflakeIdUtil;
import cn.drabevel.sdk.core.util.RandomUtil;

import com.alibaba.fastjson.JSONObject;

/**
 * 证明工具类
 *
 *
 */
public class ProofUtil {

    /**
     * 生成
     *
     * @return JSONObject
     */
    public static JSONObject generateProof() {
        JSONObject proofJSON = new JSONObject();
        String appId = SnowflakeIdUtil.generateStrId();
        String appKey = RandomUtil.uuidLowerCase();
        // signKey mixes a second random UUID with appKey and appId, so it cannot be rebuilt from
        // those two alone.
        String signKey = Md5Util.md5(RandomUtil.uuidLowerCase() + appKey + appId);
        // The concatenation order appId+appKey+signKey and the double MD5 must stay identical to
        // verifyAppSecret, or every issued secret fails verification.
        String appSecret = Md5Util.md5(Md5Util.md5(appId + appKey + signKey));
        // genKeyPair's array is read as [public, private].
        String[] keys = RsaEncrypt.genKeyPair();
        String publicKey = keys[0];
        String privateKey = keys[1];
        proofJSON.put("appId", appId);
        proofJSON.put("appKey", appKey);
        proofJSON.put("appSecret", appSecret);
        proofJSON.put("signKey", signKey);
        proofJSON.put("privateKey", privateKey);
        proofJSON.put("publicKey", publicKey);
        return proofJSON;
    }

    /**
     * 验证.
     *
     * @param appId     the app id
     * @param appKey    the app key
     * @param signKey   the sign key
     * @param appSecret the app secret
     * @return the boolean
     */
    public static boolean verifyAppSecret(String appId, String appKey, String signKey, String appSecret) {
        // A null appSecret throws NullPointerException rather than returning false.
        return appSecret.equals(Md5Util.md5(Md5Util.md5(appId + appKey + signKey)));
    }

    public static void main(String[] args) {
        System.out.println(generateProof());
    }

}
