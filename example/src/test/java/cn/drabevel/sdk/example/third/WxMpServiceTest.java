/*
 * Runs the WeChat mini program service end to end against stub servers that are started once
 * before the tests, with Redis reached through the Spring context. The first test covers the
 * access token: a call before any token fails, token() fetches one and stores it in Redis, and a
 * value planted in Redis is used as it is. It then covers login sessions, phone numbers and
 * unlimited QR codes, including their argument checks. The second test encrypts a JSON payload
 * itself and checks that the service decrypts it with the right key and fails with a key that is
 * one bit off.
 */
package cn.drabevel.sdk.example.third;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.drabevel.sdk.cache.service.RedisService;
import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.stubs.StubServer;
import cn.drabevel.sdk.stubs.WxApiStub;
import cn.drabevel.sdk.third.service.WxMpService;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;

/** WeChat mini program jobs of WxMpService, against the api.weixin.qq.com stand-in of stubs/. */
@SpringBootTest
class WxMpServiceTest {

	/**
	 * Redis key that token() writes a fetched token to and reads a cached one from; the tests
	 * delete or overwrite it to force a fetch or to plant a value.
	 */
	private static final String TOKEN_KEY = "THIRD:WX_MINI_PROGRAM_ACCESS_TOKEN:wxe13ea010748b3f27";

	@Autowired
	private WxMpService wxMpService;

	@Autowired
	private RedisService redisService;

	@Autowired
	private StringRedisTemplate stringRedisTemplate;

	@BeforeAll
	static void startStandIns() throws Exception {
		StubServer.start();
	}

	@Test
	void tokenCachedThenSessionPhoneAndQrCode() throws Exception {
		// Starts from an empty cache so the first call below is sure to have no token.
		stringRedisTemplate.delete(TOKEN_KEY);
		BaseResult beforeToken = wxMpService.config().getPhoneNumber("x");
		assertFalse(beforeToken.isSuccess());
		assertEquals("token为空！请链式调用如下方法：config().token()获得Token", beforeToken.getData());
		String token = wxMpService.config().token().getAccessToken();
		// a caller on another thread has its own settings and token, none yet
		AtomicReference<Object> otherCaller = new AtomicReference<>();
		Thread other = new Thread(() -> otherCaller.set(wxMpService.config().getPhoneNumber("x").getData()));
		other.start();
		// join() makes sure the other thread has finished and that its result is visible before
		// the assertion reads it.
		other.join();
		assertEquals("token为空！请链式调用如下方法：config().token()获得Token", otherCaller.get());
		// The token fetched above was stored under TOKEN_KEY.
		assertEquals(token, redisService.get(TOKEN_KEY));
		// Plants a value the stub does not know; token() returns it without asking the stub, and
		// the stub then rejects it with 40001.
		stringRedisTemplate.opsForValue().set(TOKEN_KEY, "cached-token");
		assertEquals("cached-token", wxMpService.config().token().getAccessToken());
		assertEquals("【40001】：invalid credential, access_token is invalid or not latest",
				wxMpService.getPhoneNumber(WxApiStub.INSTANCE.phoneCode("13800000000")).getData());
		// Drops the planted value and fetches a valid token, so the calls below are accepted.
		stringRedisTemplate.delete(TOKEN_KEY);
		wxMpService.config().token();

		JSONObject session = (JSONObject) wxMpService.code2Session(WxApiStub.INSTANCE.loginCode("o-user-9")).getData();
		assertEquals("o-user-9", session.getString("openid"));
		// Errors come back as "【errcode】：errmsg", here for a code the stub never issued.
		assertEquals("【40029】：invalid code", wxMpService.code2Session("used-or-unknown").getData());

		assertEquals(Map.of("phoneNumber", "13800000000", "countryCode", "86"),
				wxMpService.getPhoneNumber(WxApiStub.INSTANCE.phoneCode("13800000000")).getData());

		// A width of 300 lies inside the 280 to 1280 range, and the decoded PNG must be exactly
		// that wide.
		byte[] png = (byte[]) wxMpService.getQrCodeUnLimit("id=42", 300, "pages/index/index").getData();
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
		assertEquals(300, image.getWidth());
		assertEquals("【41030】：invalid page", wxMpService.getQrCodeUnLimit("id=42", "/pages/x").getData());
		// Boundary cases: an empty scene, a 33-character scene (one over the 32 limit) and a width
		// of 279 (one under 280).
		assertEquals("场景值不能为空！", wxMpService.getQrCodeUnLimit("", "pages/index/index").getData());
		assertEquals("场景值不能大于32个字符！", wxMpService.getQrCodeUnLimit("s".repeat(33), null).getData());
		assertEquals("二维码宽度必须280~1280！", wxMpService.getQrCodeUnLimit("id=1", 279, null).getData());
	}

	@Test
	void decryptOpenDataRoundTripAndWrongKey() throws Exception {
		// Random 16-byte key and IV give AES-128 in CBC mode. They are passed Base64-encoded, in
		// the order data, IV, key, which is the order decryptingOpenData takes.
		byte[] key = new byte[16];
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(key);
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		String encrypted = Base64.getEncoder().encodeToString(cipher.doFinal(
				"{\"openId\":\"o-user-9\",\"nickName\":\"小明\"}".getBytes(StandardCharsets.UTF_8)));
		BaseResult result = wxMpService.decryptingOpenData(encrypted, Base64.getEncoder().encodeToString(iv),
				Base64.getEncoder().encodeToString(key));
		assertTrue(result.isSuccess());
		assertEquals("小明", ((JSONObject) result.getData()).getString("nickName"));

		// Flipping the lowest bit of one key byte is the smallest possible wrong key; the call
		// must report a failure and not return garbage as data.
		byte[] otherKey = key.clone();
		otherKey[0] ^= 1;
		assertFalse(wxMpService.decryptingOpenData(encrypted, Base64.getEncoder().encodeToString(iv),
				Base64.getEncoder().encodeToString(otherKey)).isSuccess());
	}

}
