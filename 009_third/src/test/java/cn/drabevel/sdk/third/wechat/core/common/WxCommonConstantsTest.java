/*
 * Checks how both analysisPubHttpResponse helpers turn a raw JSON reply into a WeChatCommonResult.
 * errcode 0 means success, and a known errcode has its mapped text returned as data.
 */
package cn.drabevel.sdk.third.wechat.core.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class WxCommonConstantsTest {

	@Test
	void miniProgramAndOfficialAccountErrcodes() {
		WeChatCommonResult ok = WxMiniProgramCommonConstants.analysisPubHttpResponse("{\"errcode\":0,\"errmsg\":\"ok\"}");
		assertTrue(ok.isSuccess());
		assertEquals("code 无效",
				WxMiniProgramCommonConstants.analysisPubHttpResponse("{\"errcode\":40029,\"errmsg\":\"x\"}").getData());
		// An errcode that is not in the map still fails, and the data falls back to the reply's
		// own errmsg.
		WeChatCommonResult unlisted = WxMiniProgramCommonConstants
				.analysisPubHttpResponse("{\"errcode\":40163,\"errmsg\":\"code been used\"}");
		assertFalse(unlisted.isSuccess());
		assertEquals("code been used", unlisted.getData());
		// A reply with no errcode, such as a session payload, comes back as the parsed JSONObject
		// in data.
		WeChatCommonResult session = WxMiniProgramCommonConstants.analysisPubHttpResponse("{\"openid\":\"o1\"}");
		assertEquals("o1", ((JSONObject) session.getData()).getString("openid"));

		assertEquals("不合法的AppID，请开发者检查AppID的正确性，避免异常字符，注意大小写",
				WxPubCommonConstants.analysisPubHttpResponse("{\"errcode\":40013,\"errmsg\":\"x\"}").getData());
	}

}
