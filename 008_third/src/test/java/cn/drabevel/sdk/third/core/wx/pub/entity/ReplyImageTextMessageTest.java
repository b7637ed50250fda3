/*
 * Unit checks with no Spring context. The first test checks the XML that ReplyImageTextMessage
 * produces for a news reply and its limit on item count. The second checks the code lookups on the
 * two SmsTemplateDetailVo enums.
 */
package cn.drabevel.sdk.third.core.wx.pub.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.drabevel.sdk.core.exception.custom.BusinessException;
import cn.drabevel.sdk.third.pojo.vo.ali.SmsTemplateDetailVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class ReplyImageTextMessageTest {

	@Test
	void xmlOfImageTextReplyAndItsEightItemLimit() {
		ReplyImageTextMessageItem item = new ReplyImageTextMessageItem("标题", "描述", "https://p/1.png", "https://u/1");
		ReplyImageTextMessage reply = new ReplyImageTextMessage("user-open-id", "gh_account", new ArrayList<>(List.of(item)));
		// createTime is expected in epoch seconds, not milliseconds, so it is compared with the
		// current second within a five-second tolerance.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - reply.createTime) < 5, String.valueOf(reply.createTime));
		String xml = reply.toXml();
		assertTrue(xml.startsWith("<xml>"), xml);
		for (String part : new String[] { "<ToUserName>user-open-id</ToUserName>", "<FromUserName>gh_account</FromUserName>",
				"<MsgType>news</MsgType>", "<ArticleCount>1</ArticleCount>", "<Articles>", "<item>", "<Title>标题</Title>",
				"<PicUrl>https://p/1.png</PicUrl>", "<Url>https://u/1</Url>" }) {
			assertTrue(xml.contains(part), part + " in " + xml);
		}
		// Nine copies of the same item go over the limit, so the constructor itself must throw
		// BusinessException carrying exactly the message asserted below.
		List<ReplyImageTextMessageItem> nine = new ArrayList<>(Collections.nCopies(9, item));
		assertEquals("最多回复8条图文消息",
				assertThrows(BusinessException.class, () -> new ReplyImageTextMessage("u", "g", nine)).getMessage());
	}

	@Test
	void smsTemplateTypeAndStatusLookups() {
		assertEquals(SmsTemplateDetailVo.TemplateTypeEnum.PROMOTION, SmsTemplateDetailVo.TemplateTypeEnum.getByCode("2"));
		assertEquals(SmsTemplateDetailVo.TemplateStatusEnum.CANCEL, SmsTemplateDetailVo.TemplateStatusEnum.getByCode("10"));
		// No status has code 3, so getByCode returns null rather than throwing.
		assertNull(SmsTemplateDetailVo.TemplateStatusEnum.getByCode("3"));
	}

}
