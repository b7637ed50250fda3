/*
 * Tests Baidu face comparison and verification through the Spring BaiDuFaceService bean after
 * StubServer.start. The access token is cached in Redis, so deleting its key first makes
 * config().token() fetch a new one. Generated JPEG pictures serve as faces. Identical pictures
 * score 100, and moving the square lowers the score. A thread that has not called token() gets a
 * message instead of a result, and an unknown client key makes token() throw BusinessException.
 */
package cn.drabevel.sdk.example.third;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.drabevel.sdk.core.exception.custom.BusinessException;
import cn.drabevel.sdk.stubs.StubServer;
import cn.drabevel.sdk.third.core.model.BaiDuOcrConfigModel;
import cn.drabevel.sdk.third.service.BaiDuFaceService;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;

/** Baidu face jobs of BaiDuFaceService, against the aip.baidubce.com stand-in of stubs/. */
@SpringBootTest
class BaiDuFaceServiceTest {

	@Autowired
	private BaiDuFaceService baiDuFaceService;

	@Autowired
	private StringRedisTemplate stringRedisTemplate;

	@BeforeAll
	static void startStandIns() throws Exception {
		StubServer.start();
	}

	/** A picture with a dark square at (x, y) on a light ground. */
	private static String picture(int x, int y) throws Exception {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.LIGHT_GRAY);
		graphics.fillRect(0, 0, 64, 64);
		graphics.setColor(Color.DARK_GRAY);
		graphics.fillRect(x, y, 24, 24);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", os);
		return BaiDuFaceService.IMAGE_JPEG_BASE64 + Base64.getEncoder().encodeToString(os.toByteArray());
	}

	@Test
	void tokenMatchVerifyAndErrors() throws Exception {
		// Removing the cached token key makes token() request a new token instead of reusing one.
		stringRedisTemplate.delete("THIRD:BAI_DU_AIP_ACCESS_TOKEN:Gq3WQnZk8s2T1vYbXcE7mRa4");
		BaiDuFaceService service = baiDuFaceService.config().token();
		// Two identical pictures score exactly 100 and report two faces in face_list.
		JSONObject same = (JSONObject) service.faceMatch(picture(8, 8), false, picture(8, 8), false).getData();
		assertEquals(100.0, same.getDoubleValue("score"));
		assertEquals(2, same.getJSONArray("face_list").size());
		// The square at (36, 36) instead of (8, 8) must score below 90.
		double other = ((JSONObject) service.faceMatch(picture(8, 8), false, picture(36, 36), false).getData())
				.getDoubleValue("score");
		assertTrue(other < 90, String.valueOf(other));

		JSONObject verify = (JSONObject) service.faceVerify(picture(8, 8), false).getData();
		assertTrue(verify.getDoubleValue("face_liveness") > 0);
		// a caller on another thread has its own configuration and token, none yet
		AtomicReference<Object> otherCaller = new AtomicReference<>();
		String image = picture(8, 8);
		// config on a fresh thread has no token yet, so faceVerify returns the token-empty message
		// as data.
		Thread otherThread = new Thread(() -> otherCaller.set(baiDuFaceService.config().faceVerify(image, false).getData()));
		otherThread.start();
		otherThread.join();
		assertEquals("token为空！请链式调用如下方法：config().token()获得Token", otherCaller.get());

		// Base64 text that is not an image yields a message built from the error code, its
		// description and a documentation link.
		assertEquals("错误码:【222203】,描述：【image check fail】，详情查看：https://ai.baidu.com/ai-doc/FACE/5k37c1ujz",
				service.faceVerify("bm90IGFuIGltYWdl", false).getData());

		// An unknown client key makes token() throw, with invalid_client in the message.
		BusinessException refused = assertThrows(BusinessException.class, () -> baiDuFaceService
				.config(new BaiDuOcrConfigModel("unknown-key", "secret", "1")).token());
		assertTrue(refused.getMessage().contains("invalid_client"), refused.getMessage());
		assertFalse(refused.getMessage().isEmpty());
	}

}
