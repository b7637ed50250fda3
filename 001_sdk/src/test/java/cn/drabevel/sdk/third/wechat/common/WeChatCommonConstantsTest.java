/*
 * Checks how a WeChat JSON response becomes a result. errcode 0, or no errcode at all, means
 * success with the parsed object as data. A listed errcode means failure with its Chinese message.
 * An unlisted errcode means failure carrying the server's errmsg.
 */
package cn.drabevel.sdk.third.wechat.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class WeChatCommonConstantsTest {

	@Test
	void analysesErrcodes() {
		WeChatCommonResult ok = WeChatCommonConstants.analysisPubHttpResponse("{\"errcode\":0,\"msgid\":7}");
		assertTrue(ok.isSuccess());
		assertEquals(7, ((JSONObject) ok.getData()).getIntValue("msgid"));

		WeChatCommonResult listed = WeChatCommonConstants.analysisPubHttpResponse("{\"errcode\":40013,\"errmsg\":\"x\"}");
		assertFalse(listed.isSuccess());
		assertEquals("不合法的AppID，请开发者检查AppID的正确性，避免异常字符，注意大小写", listed.getData());

		WeChatCommonResult unlisted = WeChatCommonConstants
				.analysisPubHttpResponse("{\"errcode\":99999,\"errmsg\":\"server text\"}");
		assertFalse(unlisted.isSuccess());
		assertEquals("server text", unlisted.getData());

		WeChatCommonResult payload = WeChatCommonConstants.analysisPubHttpResponse("{\"access_token\":\"t\"}");
		assertTrue(payload.isSuccess());
		assertEquals("t", ((JSONObject) payload.getData()).getString("access_token"));

		// The miniprogram constants map 40029 to their own message, code 无效.
		assertEquals("code 无效", WeiXinMiniprogramCommonConstants
				.analysisPubHttpResponse("{\"errcode\":40029,\"errmsg\":\"invalid code\"}").getData());
	}

}
