/*
 * Sends one HTML email through the Alibaba Cloud DirectMail client and then reads back the
 * delivery record for that recipient. The usual call chain is getInstance, then one of the config
 * overloads to set the access key and secret, then load to set the sender account and reply flag,
 * and finally sendEmail. After a successful send, sendEmail waits and then calls the short
 * querySendDetails overload. That overload calls the paged overload and keeps only the first
 * record. If config was never called, the null credential model raises an exception, and the
 * general catch turns it into an error result.
 */
package cn.drabevel.sdk.third.ali;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.exception.ExceptionUtil;
import cn.drabevel.sdk.core.exception.custom.SystemErrorException;
import cn.drabevel.sdk.core.properties.CommonConfigProperties;
import cn.drabevel.sdk.core.util.DateUtils;
import cn.drabevel.sdk.core.util.PrintUtil;
import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.third.core.common.ThirdConstants;
import cn.drabevel.sdk.third.core.model.BaseConfigModel;
import cn.drabevel.sdk.third.pojo.dto.ali.MailSendDetailDTO;

import com.aliyun.dm20151123.Client;
import com.aliyun.dm20151123.models.SenderStatisticsDetailByParamRequest;
import com.aliyun.dm20151123.models.SenderStatisticsDetailByParamResponse;
import com.aliyun.dm20151123.models.SenderStatisticsDetailByParamResponseBody;
import com.aliyun.dm20151123.models.SingleSendMailRequest;
import com.aliyun.tea.TeaException;
import com.aliyun.teaopenapi.models.Config;
import com.aliyun.teautil.Common;
import com.aliyun.teautil.models.RuntimeOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance per thread, so credentials, sender and reply flag set by config and load are
 * shared by that thread's later calls only.
 */
public class AliMailUtil {
	/**
	 * Read only by the no-arg config, which takes the mail credentials from the same property keys
	 * used for SMS.
	 */
	CommonConfigProperties commonConfigProperties = CommonConfigProperties.getInstance();

	private static final Logger LOGGER = LoggerFactory.getLogger(AliMailUtil.class);

	/**
	 * 阿里云访问凭证
	 */
	private BaseConfigModel baseConfigModel;
	/**
	 * 单例（每个线程一个）
	 */
	private static final ThreadLocal<AliMailUtil> instance = ThreadLocal.withInitial(AliMailUtil::new);

	/**
	 * 发送邮件账号
	 */
	private String sendEmailAccount;

	/**
	 * 是否回复
	 */
	private Boolean isReply;

	/**
	 * Private, so the only instances are the ones the ThreadLocal initializer creates for
	 * getInstance.
	 */
	private AliMailUtil() {

	}

	/**
	 * Returns this thread's instance and creates it on the first call, so config and load made on
	 * another thread are not visible here.
	 */
	public static AliMailUtil getInstance() {
		return instance.get();
	}

	public AliMailUtil config() {
		try {
			// The field is assigned before the empty check, so if the check throws, the field
			// still holds the incomplete model.
			baseConfigModel = new BaseConfigModel(
					commonConfigProperties.getValue("third.sms.ali.accessKey"),
					commonConfigProperties.getValue("third.sms.ali.accessSecret"));
			if (StringUtil.isNullOrEmpty(baseConfigModel.getAppKey())
					|| StringUtil.isNullOrEmpty(baseConfigModel.getAppSecret())) {
				throw new SystemErrorException(
						"兄弟,请确保阿里云短信的各个属性[ALI_SMS_ACCESS_KEY_ID、ALI_SMS_ACCESS_KEY_SECRET]配置存在或值不为空!");
			}
			return this;
		}
		catch (MissingResourceException e) {
			// A missing properties resource becomes a SystemErrorException carrying the
			// file-missing tip.
			throw new SystemErrorException(ThirdConstants.ERROR_EXIST_TIP_1);
		}
	}

	public AliMailUtil config(BaseConfigModel baseConfigModel) {
		// Stores the given model without the empty-key checks that the no-arg overload performs.
		this.baseConfigModel = baseConfigModel;
		return this;
	}

	/**
	 * A null isReply is accepted here; sendEmail later treats it as false.
	 */
	public AliMailUtil load(String sendEmailAccount, Boolean isReply) {
		this.sendEmailAccount = sendEmailAccount;
		this.isReply = isReply;
		return this;
	}

	/**
	 * 发送邮件
	 * @param receiverEmail 接收者邮箱
	 * @param subject 标题
	 * @param content 内容
	 * @return BaseResult
	 */
	public BaseResult sendEmail(String receiverEmail, String subject, String content) {
		// A null reply flag is stored back as false, so it stays false for later sends on this
		// thread's instance.
		if (StringUtil.isNull(isReply)) {
			isReply = false;
		}

		// The checks run in order (sender, receiver, subject, content), and the first failure is
		// returned without calling the service.
		if (StringUtil.isNullOrEmpty(sendEmailAccount)) {
			return BaseResult.error("请先调用load方法加载发送者!");
		}

		if (StringUtil.isNullOrEmpty(receiverEmail)) {
			return BaseResult.error("请输入接收者邮箱!");
		}

		if (StringUtil.isNullOrEmpty(subject)) {
			return BaseResult.error("请输入邮件标题!");
		}
		// The limits are inclusive: a 100-character subject passes and a 101-character subject is
		// rejected; content is capped the same way at 80000.
		if (subject.length() > 100) {
			return BaseResult.error("邮件标题不能大于100个字符!");
		}
		if (StringUtil.isNullOrEmpty(content)) {
			return BaseResult.error("请输入邮件内容!");
		}
		if (content.length() > 80000) {
			return BaseResult.error("邮件内容不能超过80k字符");
		}

		try {
			// Captured before the send so that the query window starts no later than the send
			// itself.
			Long time = System.currentTimeMillis();
			Config config = new Config().setAccessKeyId(baseConfigModel.getAppKey())
					.setAccessKeySecret(baseConfigModel.getAppSecret());
			config.endpoint = "dm.aliyuncs.com";

			Client client = new Client(config);
			SingleSendMailRequest singleSendMailRequest = new SingleSendMailRequest().setAccountName(sendEmailAccount)
					.setAddressType(1).setToAddress(receiverEmail).setSubject(subject).setHtmlBody(content)
					.setReplyToAddress(isReply);

			// The result returned is the query's, not the send response, and every successful send
			// blocks this thread for at least six seconds before that query.
			RuntimeOptions runtime = new RuntimeOptions();
			// 发送邮件
			client.singleSendMailWithOptions(singleSendMailRequest, runtime);
			// 等待发送结果可查询
			Thread.sleep(6000);
			// 获取发送情况
			return querySendDetails(receiverEmail, time);

		}
		catch (TeaException error) {
			// 如有需要，请打印 error
			Common.assertAsString(error.message);
			// A service error returns its message as an error result, with nothing logged.
			return BaseResult.error(error.message);
		}
		catch (Exception e) {
			// Non-service exceptions are logged and turned into an error result instead of being
			// rethrown; an interrupt during the wait is kept on the thread.
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			TeaException error = new TeaException(e.getMessage(), e);
			Common.assertAsString(error.message);
			LOGGER.error("AliMailUtil发生错误:{}", e.getLocalizedMessage());
			// The error result comes from ExceptionUtil for any other failure, including a failed
			// query setup.
			return ExceptionUtil.formatException(e);
		}
	}

	/**
	 * 查看最新的一条发送详情
	 * @param toAddress
	 * @param sendTime
	 * @return BaseResult<MailSendDetailDTO>
	 */
	public BaseResult querySendDetails(String toAddress, Long sendTime) {
		// The window is sendTime plus 180000 ms, with one row requested. For example, a send at
		// 10:00:40 gives a start of 10:00 and an end of 10:03, because both bounds are formatted
		// to minutes.
		BaseResult baseResult = querySendDetails(toAddress, sendTime, sendTime + (60 * 3 * 1000), 1);
		if (!baseResult.isSuccess()) {
			return baseResult;
		}
		// On success the data is the list built by the four-argument overload, so this cast
		// matches it.
		List<MailSendDetailDTO> mailSendDetailDTOS = (List<MailSendDetailDTO>) baseResult.getData();
		// No record yet means a success result with no data; otherwise the first returned record
		// is used.
		if (mailSendDetailDTOS.isEmpty()) {
			return BaseResult.ok();
		}
		return BaseResult.ok(mailSendDetailDTOS.get(0));
	}

	/**
	 * 查询邮件发送详情
	 * @param toAddress 收件人
	 * @param sendTime 发送时间
	 * @param endTime 结束时间
	 * @param pageSize 条数
	 * @return BaseResult<List<MailSendDetailDTO>>
	 */
	public BaseResult querySendDetails(String toAddress, Long sendTime, Long endTime, Integer pageSize) {
		try {
			Config config = new Config().setAccessKeyId(baseConfigModel.getAppKey())
					.setAccessKeySecret(baseConfigModel.getAppSecret());
			config.endpoint = "dm.aliyuncs.com";
			Client client = new Client(config);
			SenderStatisticsDetailByParamRequest senderStatisticsDetailByParamRequest = new SenderStatisticsDetailByParamRequest();
			senderStatisticsDetailByParamRequest.setToAddress(toAddress);
			// The minute-only format drops seconds, so the start bound rounds down to the whole
			// minute.
			senderStatisticsDetailByParamRequest.setStartTime(DateUtils.dateTime(sendTime, "yyyy-MM-dd HH:mm"));
			senderStatisticsDetailByParamRequest.setEndTime(DateUtils.dateTime(endTime, "yyyy-MM-dd HH:mm"));
			// A null pageSize leaves the length unset, and the service default applies.
			if (!StringUtil.isNull(pageSize)) {
				senderStatisticsDetailByParamRequest.setLength(pageSize);
			}
			RuntimeOptions runtime = new RuntimeOptions();
			SenderStatisticsDetailByParamResponse mailResponse = client
					.senderStatisticsDetailByParamWithOptions(senderStatisticsDetailByParamRequest, runtime);

			List<SenderStatisticsDetailByParamResponseBody.SenderStatisticsDetailByParamResponseBodyDataMailDetail> mailDetails = mailResponse
					.getBody().getData().mailDetail;

			List<MailSendDetailDTO> mailSendDetailDTOS = new ArrayList<>();

			for (SenderStatisticsDetailByParamResponseBody.SenderStatisticsDetailByParamResponseBodyDataMailDetail mailDetail : mailDetails) {

				MailSendDetailDTO mailSendDetailDTO = new MailSendDetailDTO();
				mailSendDetailDTO.setAccountName(mailDetail.getAccountName());
				mailSendDetailDTO.setToAddress(mailDetail.getToAddress());
				// The status goes through its string form, so a null status or a value outside the
				// byte range throws NumberFormatException, which the general catch handles.
				mailSendDetailDTO.setStatus(Byte.valueOf(String.valueOf(mailDetail.getStatus())));
				mailSendDetailDTO.setMessage(mailDetail.getMessage());
				// The update time is scaled by 1000; for example, 5 becomes 5000.
				mailSendDetailDTO.setLastUpdateTime(Long.valueOf(mailDetail.getUtcLastUpdateTime()) * 1000);
				mailSendDetailDTOS.add(mailSendDetailDTO);
			}
			return BaseResult.ok(mailSendDetailDTOS);

		}
		catch (TeaException error) {
			// 如有需要，请打印 error
			Common.assertAsString(error.message);
			return BaseResult.error(error.message);
		}
		catch (Exception e) {
			TeaException error = new TeaException(e.getMessage(), e);
			Common.assertAsString(error.message);
			LOGGER.error("AliMailUtil发生错误:{}", e.getLocalizedMessage());
			return ExceptionUtil.formatException(e);
		}
	}

	/**
	 * Runs the full chain once and prints the result; this needs the properties file for the
	 * no-arg config.
	 */
	public static void main(String[] args) {
		PrintUtil.console(
				getInstance().config().load("sender@mail.example", false).sendEmail("receiver@mail.example", "测试无需绘制", "124312433"));
	}

}
