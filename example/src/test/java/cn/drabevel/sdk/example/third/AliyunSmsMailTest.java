/*
 * Drives the Aliyun SMS and DirectMail helpers after StubServer.start. Each helper is a singleton,
 * configured from properties by a no-argument config call. Sending needs a prior load of a
 * signature and template, or of a sender. The tests show that a load made on another thread leaves
 * this caller's load in place. Results carry a typed value object, a list, or a Chinese message as
 * data or as the message field.
 */
package cn.drabevel.sdk.example.third;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.stubs.StubServer;
import cn.drabevel.sdk.third.ali.AliDySmsUtil;
import cn.drabevel.sdk.third.ali.AliMailUtil;
import cn.drabevel.sdk.third.core.model.BaseConfigModel;
import cn.drabevel.sdk.third.pojo.dto.ali.MailSendDetailDTO;
import cn.drabevel.sdk.third.pojo.vo.ali.SmsSendDetailVo;
import cn.drabevel.sdk.third.pojo.vo.ali.SmsSendRespVo;
import cn.drabevel.sdk.third.pojo.vo.ali.SmsTemplateDetailVo;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** AliDySmsUtil and AliMailUtil against the Aliyun stand-in of stubs/, configured from drabevel-third.properties. */
class AliyunSmsMailTest {

	@BeforeAll
	static void startStandIns() throws Exception {
		StubServer.start();
	}

	@Test
	void sendSmsAndQueryItsDetails() throws Exception {
		AliDySmsUtil sms = AliDySmsUtil.getInstance().config();
		// Loading nulls and then sending reports that load must be called first, as data rather
		// than as an exception.
		assertEquals("请先调用load方法加载短信签名和模板", sms.load(null, null).sendSms("13900000001", Map.of("code", "1")).getData());

		// 139 followed by eight digits of nanoTime forms an 11-digit mobile number that is new per
		// run, so detail queries see only this test's messages.
		String mobile = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
		sms.load("测试签名", "SMS_479900013");
		// another thread loading no signature or template leaves this caller's
		Thread other = new Thread(() -> AliDySmsUtil.getInstance().load(null, null));
		other.start();
		other.join();
		BaseResult sent = sms.sendSms(mobile, Map.of("code", "4821"));
		assertTrue(sent.isSuccess(), String.valueOf(sent.getData()));
		String bizId = ((SmsSendRespVo) sent.getData()).getMessageId();
		// A second send to the same number is why the paged query below returns two entries.
		sms.sendSms(mobile, Map.of("code", "7302"));

		// Looking up by bizId returns the one record, with the template filled in and the
		// signature in brackets. Status 3 is compared as a byte.
		SmsSendDetailVo one = (SmsSendDetailVo) sms.querySendDetails(mobile, bizId, System.currentTimeMillis()).getData();
		assertEquals("【测试签名】您的验证码为：4821，5分钟内有效，请勿泄露于他人！", one.getContent());
		assertEquals("短信发送成功", one.getErrMsg());
		assertEquals((byte) 3, one.getStatus());
		// The paged overload, with page 1 and size 10, returns every record for the number on that
		// day.
		List<SmsSendDetailVo> page = (List<SmsSendDetailVo>) sms
				.querySendDetails(mobile, System.currentTimeMillis(), 1L, 10L).getData();
		assertEquals(2, page.size());
		// A number with no messages gives null data.
		assertNull(sms.querySendDetails("13700000000", null, System.currentTimeMillis()).getData());

		// With the template variable code missing, sending fails, and the message sits in
		// getMessage, not getData.
		BaseResult missing = sms.sendSms(mobile, Map.of("other", "x"));
		assertFalse(missing.isSuccess());
		assertEquals("模板变量缺少对应参数值", missing.getMessage());
	}

	@Test
	void templateDetailsAndWrongKey() {
		AliDySmsUtil sms = AliDySmsUtil.getInstance().config();
		SmsTemplateDetailVo template = (SmsTemplateDetailVo) sms.templateDetails("SMS_479900020").getData();
		assertEquals(SmsTemplateDetailVo.TemplateTypeEnum.PROMOTION, template.getTemplateTypeEnum());
		assertEquals(SmsTemplateDetailVo.TemplateStatusEnum.FAIL, template.getTemplateStatusEnum());
		assertEquals("推广短信须签署授权书", template.getRejectInfo());
		// An empty template id is refused with a message as data, while an unknown id puts its
		// message in getMessage.
		assertEquals("模板ID不能为空", sms.templateDetails("").getData());
		assertEquals("模板不存在", sms.templateDetails("SMS_000").getMessage());

		// A wrong secret makes the server's signature check fail. The error text begins with code
		// 400.
		BaseResult refused = AliDySmsUtil.getInstance().config(new BaseConfigModel("LTAI5tStandIn00000000001", "wrong"))
				.templateDetails("SMS_479900013");
		assertFalse(refused.isSuccess());
		assertTrue(String.valueOf(refused.getData())
				.startsWith("code: 400, Specified signature is not matched with our calculation."), String.valueOf(refused.getData()));
		// Reconfigures the shared singleton with the default credentials so the wrong secret does
		// not linger for later tests.
		AliDySmsUtil.getInstance().config();
	}

	@Test
	void sendMailItsDetailAndInputChecks() throws Exception {
		AliMailUtil mail = AliMailUtil.getInstance().config();
		assertEquals("请先调用load方法加载发送者!", mail.load(null, false).sendEmail("a@b.c", "s", "c").getData());
		mail.load("sender@mail.example.com", false);
		Thread other = new Thread(() -> AliMailUtil.getInstance().load(null, false));
		other.start();
		other.join();
		// The inputs are checked in turn: empty receiver, blank title, a title of 101 characters
		// over the 100 limit, null content, and content of 80001 characters over the 80000 limit.
		assertEquals("请输入接收者邮箱!", mail.sendEmail("", "s", "c").getData());
		assertEquals("请输入邮件标题!", mail.sendEmail("a@b.c", " ", "c").getData());
		assertEquals("邮件标题不能大于100个字符!", mail.sendEmail("a@b.c", "s".repeat(101), "c").getData());
		assertEquals("请输入邮件内容!", mail.sendEmail("a@b.c", "s", null).getData());
		assertEquals("邮件内容不能超过80k字符", mail.sendEmail("a@b.c", "s", "c".repeat(80001)).getData());

		// The time taken before sending bounds the window queries below.
		long before = System.currentTimeMillis();
		String receiver = "r" + System.nanoTime() + "@mail.example.com";
		MailSendDetailDTO detail = (MailSendDetailDTO) mail.sendEmail(receiver, "通知", "<p>内容</p>").getData();
		assertEquals(receiver, detail.getToAddress());
		assertEquals("sender@mail.example.com", detail.getAccountName());
		assertEquals((byte) 0, detail.getStatus());

		// A window from one minute before to one minute after the send holds exactly this mail. A
		// window ending half an hour before the send is empty.
		List<MailSendDetailDTO> window = (List<MailSendDetailDTO>) mail
				.querySendDetails(receiver, before - 60_000, System.currentTimeMillis() + 60_000, 10).getData();
		assertEquals(1, window.size());
		assertTrue(((List<?>) mail.querySendDetails(receiver, before - 3_600_000, before - 1_800_000, 10).getData()).isEmpty());
	}

}
