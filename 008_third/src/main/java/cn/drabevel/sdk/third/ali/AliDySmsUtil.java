/*
 * Wraps the Alibaba Cloud SMS API client to send messages, query delivery records and read
 * template details, and turns each response into project VO objects inside a BaseResult. Callers
 * get a per-thread instance from getInstance. They call a config overload to set credentials, then
 * load to set the signature and template; sendSms needs both, while the query and template calls
 * need only credentials. Each API method builds a fresh client through createClient and calls the
 * SDK. It then treats only ThirdConstants.STRING_OK as success and converts exceptions into error
 * results instead of throwing. Delivery records get their error codes translated to readable text
 * through analyzeErrorCodes.
 */
package cn.drabevel.sdk.third.ali;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.exception.custom.SystemErrorException;
import cn.drabevel.sdk.core.properties.CommonConfigProperties;
import cn.drabevel.sdk.core.util.DateUtils;
import cn.drabevel.sdk.core.util.PrintUtil;
import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.third.core.common.ThirdConstants;
import cn.drabevel.sdk.third.core.model.BaseConfigModel;
import cn.drabevel.sdk.third.pojo.vo.ali.SmsSendDetailVo;
import cn.drabevel.sdk.third.pojo.vo.ali.SmsSendRespVo;
import cn.drabevel.sdk.third.pojo.vo.ali.SmsTemplateDetailVo;

import com.alibaba.fastjson.JSON;
import com.aliyun.dysmsapi20170525.Client;
import com.aliyun.dysmsapi20170525.models.GetSmsTemplateRequest;
import com.aliyun.dysmsapi20170525.models.GetSmsTemplateResponse;
import com.aliyun.dysmsapi20170525.models.GetSmsTemplateResponseBody;
import com.aliyun.dysmsapi20170525.models.QuerySendDetailsRequest;
import com.aliyun.dysmsapi20170525.models.QuerySendDetailsResponse;
import com.aliyun.dysmsapi20170525.models.QuerySendDetailsResponseBody;
import com.aliyun.dysmsapi20170525.models.SendSmsRequest;
import com.aliyun.dysmsapi20170525.models.SendSmsResponse;
import com.aliyun.dysmsapi20170525.models.SendSmsResponseBody;
import com.aliyun.tea.TeaException;
import com.aliyun.teaopenapi.models.Config;
import com.aliyun.teautil.Common;
import com.aliyun.teautil.models.RuntimeOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 阿里云短信服务工具类
 *
 */
public class AliDySmsUtil {
	/**
	 * Points to the shared configuration instance, from which the no-argument config() reads the
	 * access key and secret.
	 */
	CommonConfigProperties commonConfigProperties = CommonConfigProperties.getInstance();

	private static final Logger LOGGER = LoggerFactory.getLogger(AliDySmsUtil.class);

	static final String PRODUCT = "Dysmsapi";

	/**
	 * createClient sets this as the endpoint of every client, so all requests go to this host.
	 */
	static final String DOMAIN = "dysmsapi.aliyuncs.com";

	static final String REGION_HANGZHOU = "cn-hangzhou";

	static final String TIME_OUT = "10000";

	/**
	 * Set by load; sendSms returns an error without sending while this or the template code is
	 * null according to StringUtil.isNull.
	 */
	private String aliDySmsSignName;

	private String aliDySmsTemplateCode;

	/**
	 * Set by either config overload and read by createClient. An API call made before config fails
	 * inside its try block and comes back as an error result rather than an exception.
	 */
	private BaseConfigModel baseConfigModel;

	/**
	 * One instance per thread, so one caller's credentials, signature and template never reach
	 * another caller's message.
	 */
	private static final ThreadLocal<AliDySmsUtil> instance = ThreadLocal.withInitial(AliDySmsUtil::new);

	/**
	 * Private so that instances come only from the thread-local supplier.
	 */
	private AliDySmsUtil() {
	}

	/**
	 * Returns the calling thread's instance. Values set by config and load stay on it for every
	 * later call on that same thread until they are replaced.
	 */
	public static AliDySmsUtil getInstance() {
		return instance.get();
	}

	/**
	 * Reads both keys from the common properties. A missing key surfaces as
	 * MissingResourceException and is rethrown as SystemErrorException with a fixed tip, so unlike
	 * the API methods this one throws.
	 */
	public AliDySmsUtil config() {
		try {
			this.baseConfigModel = new BaseConfigModel(commonConfigProperties.getValue("third.sms.ali.accessKey"),
					commonConfigProperties.getValue("third.sms.ali.accessSecret"));
		} catch (MissingResourceException missingResourceException) {
			throw new SystemErrorException(ThirdConstants.ERROR_EXIST_TIP_1);
		}
		return this;
	}

	/**
	 * Takes credentials directly instead of reading the properties; the model is stored as given.
	 */
	public AliDySmsUtil config(BaseConfigModel baseConfigModel) {
		this.baseConfigModel = baseConfigModel;
		return this;
	}

	/**
	 * Both values are stored even when null or empty; only sendSms checks them.
	 */
	public AliDySmsUtil load(String signName, String templateCode) {
		this.aliDySmsSignName = signName;
		this.aliDySmsTemplateCode = templateCode;
		return this;
	}

	/**
	 * Builds a new client on each call from the current credentials, so a later config call takes
	 * effect on the next request.
	 */
	public com.aliyun.dysmsapi20170525.Client createClient() throws Exception {
		Config config = new Config().setAccessKeyId(baseConfigModel.getAppKey())
				.setAccessKeySecret(baseConfigModel.getAppSecret());
		// 访问的域名
		config.endpoint = DOMAIN;
		return new com.aliyun.dysmsapi20170525.Client(config);
	}

	/**
	 * 发送短信
	 * @param mobile     接收发送短信的手机号码
	 * @param paramsMap  短信模板变量对应的实际值
	 * @return
	 */
	public BaseResult sendSms(String mobile, Map<String, String> paramsMap) {
		// A missing signature or template gives the same error asking the caller to run load
		// first, and no request is made.
		if (StringUtil.isNull(aliDySmsSignName)) {
			return BaseResult.error("请先调用load方法加载短信签名和模板");
		}
		if (StringUtil.isNull(aliDySmsTemplateCode)) {
			return BaseResult.error("请先调用load方法加载短信签名和模板");
		}
		try {
			com.aliyun.dysmsapi20170525.Client client = createClient();
			SendSmsRequest sendSmsRequest = new SendSmsRequest()
					.setPhoneNumbers(mobile)
					.setSignName(aliDySmsSignName)
					.setTemplateCode(aliDySmsTemplateCode);

			// A null map sends no template parameters. Otherwise the map is serialized as a JSON
			// object, so a key code with value 1234 becomes {"code":"1234"}.
			if (null != paramsMap) {
				sendSmsRequest.setTemplateParam(JSON.toJSONString(paramsMap));
			}
			RuntimeOptions runtime = new RuntimeOptions();
			SendSmsResponse sendSmsResponse = client.sendSmsWithOptions(sendSmsRequest, runtime);
			SendSmsResponseBody responseBody = sendSmsResponse.getBody();
			SmsSendRespVo smsSendRespVo = new SmsSendRespVo();
			smsSendRespVo.setCode(responseBody.getCode());
			smsSendRespVo.setMessage(responseBody.getMessage());
			// The returned business id is the bizId that querySendDetails accepts later to find
			// this message.
			smsSendRespVo.setMessageId(responseBody.getBizId());
			// Any code other than ThirdConstants.STRING_OK returns an error that still carries the
			// VO, so the caller can read the code and message.
			if (ThirdConstants.STRING_OK.equals(smsSendRespVo.getCode())) {
				return BaseResult.ok(smsSendRespVo);
			}
			return BaseResult.error(smsSendRespVo.getMessage(),smsSendRespVo);
		} catch (TeaException error) {
			return BaseResult.error(Common.assertAsString(error.message));
		} catch (Exception e) {
			return BaseResult.error(e.getMessage());
		}
	}

	/**
	 * 查询短信发送状态
	 *
	 * @param mobile 接收发送短信的手机号码
	 * @param bizId  调用发送短信接口时返回的发送回执标识
	 * @return
	 */
	public BaseResult querySendDetails(String mobile, String bizId) {
		// Uses the current time as the send day and asks for page 1 with size 1, so it finds at
		// most one record sent on the current day. The result data is a list, not a single record.
		return querySendDetails(mobile, bizId, System.currentTimeMillis(), 1L, 1L);
	}

	/**
	 * 查询短信发送状态
	 *
	 * @param mobile   接收发送短信的手机号码
	 * @param bizId    调用发送短信接口时返回的发送回执标识
	 * @param sendTime 短信发送日期和时间
	 * @return
	 */
	public BaseResult querySendDetails(String mobile, String bizId, Long sendTime) {
		// Unlike the two-argument form, this unwraps the list. An empty list gives a success
		// result with no data; otherwise only the first record is returned.
		BaseResult baseResult = querySendDetails(mobile, bizId, sendTime, 1L, 1L);
		if (!baseResult.isSuccess()) {
			return baseResult;
		}
		// The cast holds because the five-argument overload puts a List of SmsSendDetailVo into
		// every success result.
		List<SmsSendDetailVo> smsSendDetails = (List<SmsSendDetailVo>) baseResult.getData();
		if (smsSendDetails.isEmpty()) {
			return BaseResult.ok();
		}
		return BaseResult.ok(smsSendDetails.get(0));
	}

	/**
	 * 查询短信发送状态
	 *
	 * @param mobile   接收发送短信的手机号码
	 * @param sendTime 短信发送日期和时间
	 * @param pageNum  当前页码
	 * @param pageSize 分页大小
	 * @return
	 */
	public BaseResult querySendDetails(String mobile, Long sendTime, Long pageNum, Long pageSize) {
		// Passes a null bizId, so the query covers every record for the number on that day, page
		// by page.
		return querySendDetails(mobile, null, sendTime, pageNum, pageSize);
	}

	/**
	 * 查询短信发送状态
	 *
	 * @param mobile   接收发送短信的手机号码
	 * @param bizId    调用发送短信接口时返回的发送回执标识
	 * @param sendTime 短信发送日期和时间
	 * @param pageNum  当前页码
	 * @param pageSize 分页大小
	 * @return
	 */
	public BaseResult querySendDetails(String mobile, String bizId, Long sendTime, Long pageNum, Long pageSize) {
		try {
			com.aliyun.dysmsapi20170525.Client client = createClient();
			QuerySendDetailsRequest querySendDetailsRequest = new QuerySendDetailsRequest();
			// The send time is cut down to its day as an eight-digit yyyyMMdd string, which is the
			// query's granularity. Page size and page number pass through unchanged.
			querySendDetailsRequest.setPhoneNumber(mobile).setSendDate(
					DateUtils.dateTime(sendTime, "yyyyMMdd")).setPageSize(pageSize).setCurrentPage(pageNum);
			// The bizId narrows the results only when non-empty; null or empty keeps the day-wide
			// query.
			if (!StringUtil.isNullOrEmpty(bizId)) {
				querySendDetailsRequest.setBizId(bizId);
			}
			RuntimeOptions runtime = new RuntimeOptions();
			QuerySendDetailsResponse response = client.querySendDetailsWithOptions(querySendDetailsRequest, runtime);
			QuerySendDetailsResponseBody responseBody = response.getBody();
			// Prints the raw response body through PrintUtil before its code is checked.
			PrintUtil.console(responseBody);
			if (ThirdConstants.STRING_OK.equals(responseBody.getCode())) {
				List<QuerySendDetailsResponseBody.QuerySendDetailsResponseBodySmsSendDetailDTOsSmsSendDetailDTO> smsSendDetailDTOs =
						responseBody.getSmsSendDetailDTOs().getSmsSendDetailDTO();
				List<SmsSendDetailVo> smsSendDetailVos = new ArrayList<>();
				for (QuerySendDetailsResponseBody.QuerySendDetailsResponseBodySmsSendDetailDTOsSmsSendDetailDTO smsSendDetailDTO : smsSendDetailDTOs) {
					SmsSendDetailVo smsSendDetailVo = new SmsSendDetailVo();
					smsSendDetailVo.setMobile(smsSendDetailDTO.getPhoneNum());
					// The status goes through its string form into a Byte. A null status or a
					// value outside the byte range throws, and the general handler then turns the
					// whole query into an error.
					smsSendDetailVo.setStatus(Byte.valueOf(smsSendDetailDTO.getSendStatus()+""));
					smsSendDetailVo.setErrCode(smsSendDetailDTO.getErrCode());
					// 解析错误
					smsSendDetailVo.setErrMsg(analyzeErrorCodes(smsSendDetailDTO.getErrCode()));
					smsSendDetailVo.setTemplate(smsSendDetailDTO.getTemplateCode());
					smsSendDetailVo.setContent(smsSendDetailDTO.getContent());
					// Service dates are parsed with DateUtils.YYYY_MM_DD_HH_MM_SS into epoch
					// milliseconds; a null or empty date leaves the field unset.
					if (!StringUtil.isNullOrEmpty(smsSendDetailDTO.getSendDate())) {
						smsSendDetailVo.setSendDate(DateUtils.dateTime(DateUtils.YYYY_MM_DD_HH_MM_SS,smsSendDetailDTO.getSendDate()).getTime());
					}
					if (!StringUtil.isNullOrEmpty(smsSendDetailDTO.getReceiveDate())) {
						smsSendDetailVo.setReceiveDate(DateUtils.dateTime(DateUtils.YYYY_MM_DD_HH_MM_SS,smsSendDetailDTO.getReceiveDate()).getTime());
					}
					smsSendDetailVo.setOutId(smsSendDetailDTO.getOutId());
					smsSendDetailVos.add(smsSendDetailVo);
				}
				// An OK response with no records yields an empty list, which the three-argument
				// overload relies on.
				return BaseResult.ok(smsSendDetailVos);
			}
			// On a non-OK code only the message is returned, without the body.
			return BaseResult.error(responseBody.getMessage());
		} catch (TeaException error) {
			return BaseResult.error(Common.assertAsString(error.message));
		} catch (Exception e) {
			return BaseResult.error(e.getMessage());
		}
	}

	/**
	 * 查询短信模版详情
	 *
	 * @param templateId 模版ID
	 * @return
	 */
	public BaseResult templateDetails(String templateId) {
		// Rejected before any client is built, so no request is made for a null or empty id.
		if (StringUtil.isNullOrEmpty(templateId)) {
			return BaseResult.error("模板ID不能为空");
		}
		try {
			com.aliyun.dysmsapi20170525.Client client = createClient();
			GetSmsTemplateRequest getSmsTemplateRequest =
					new GetSmsTemplateRequest().setTemplateCode(templateId);
			RuntimeOptions runtime = new RuntimeOptions();
			GetSmsTemplateResponse response = client.getSmsTemplateWithOptions(getSmsTemplateRequest, runtime);
			GetSmsTemplateResponseBody responseBody = response.getBody();
			if (ThirdConstants.STRING_OK.equals(responseBody.getCode())) {
				// Template type and status codes are converted through the enums' getByCode
				// lookups.
				SmsTemplateDetailVo smsTemplateDetailVo = new SmsTemplateDetailVo(responseBody.getTemplateCode(),
						responseBody.getTemplateName(), responseBody.getTemplateContent(),
						SmsTemplateDetailVo.TemplateTypeEnum.getByCode(responseBody.getTemplateType()),
						SmsTemplateDetailVo.TemplateStatusEnum.getByCode(responseBody.getTemplateStatus()),
						responseBody.getRelatedSignName());
				smsTemplateDetailVo.setRemark(responseBody.getRemark());
				if (!StringUtil.isNullOrEmpty(responseBody.getVariableAttribute())) {
					// A variable attribute that fails to parse as JSON is skipped. The field stays
					// unset and the rest of the detail is still returned.
					try {
						smsTemplateDetailVo.setVariableAttribute(JSON.parseObject(responseBody.getVariableAttribute()));
					} catch (Exception e) {
					}
				}
				if (!StringUtil.isNullOrEmpty(responseBody.getCreateDate())) {
					smsTemplateDetailVo.setCreateDate(DateUtils.dateTime(DateUtils.YYYY_MM_DD_HH_MM_SS, responseBody.getCreateDate()).getTime());
				}
				GetSmsTemplateResponseBody.GetSmsTemplateResponseBodyAuditInfo auditInfo = responseBody.getAuditInfo();
				// Audit info may be absent; reject info and audit date are filled only when it is
				// present.
				if(auditInfo!=null){
					smsTemplateDetailVo.setRejectInfo(auditInfo.getRejectInfo());
					if (!StringUtil.isNullOrEmpty(auditInfo.getAuditDate())) {
						smsTemplateDetailVo.setAuditDate(DateUtils.dateTime(DateUtils.YYYY_MM_DD_HH_MM_SS, auditInfo.getAuditDate()).getTime());
					}
				}
				return BaseResult.ok(smsTemplateDetailVo);
			}
			// Unlike the delivery query, a failed template lookup returns the raw response body
			// along with the message.
			return BaseResult.error(responseBody.getMessage(),responseBody);
		} catch (TeaException error) {
			return BaseResult.error(Common.assertAsString(error.message));
		} catch (Exception e) {
			return BaseResult.error(e.getMessage());
		}
	}

	/**
	 * 解析阿里错误信息
	 *
	 * @return
	 */
	private String analyzeErrorCodes(String errCode) {
		// The table is rebuilt on every call. Lookup is an exact, case-sensitive key match, and
		// any unmatched code keeps this empty default.
		String errorMsg = "";
		Map<String, String> map = new HashMap<>();
		map.put("DELIVERED", "短信发送成功");
		map.put("isv.SMS_SIGNATURE_SCENE_ILLEGAL", "签名和模板类型不一致");
		map.put("isv.EXTEND_CODE_ERROR", "扩展码使用错误，相同的扩展码不可用于多个签名");
		map.put("isv.DOMESTIC_NUMBER_NOT_SUPPORTED", "国际/港澳台消息模板不支持发送境内号码");
		map.put("isv.DENY_IP_RANGE", "原IP地址所在的地区被禁用");
		map.put("isv.DAY_LIMIT_CONTROL", "触发日发送限额");
		map.put("isv.MONTH_LIMIT_CONTROL", "触发月发送限额");
		map.put("isv.SMS_CONTENT_ILLEGAL", "短信内容包含禁止发送内容");
		map.put("isv.SMS_SIGN_ILLEGAL", "签名禁止使用");
		map.put("isp.RAM_PERMISSION_DENY", "RAM权限不足");
		map.put("isv.OUT_OF_SERVICE", "业务停机");
		map.put("isv.PRODUCT_UN_SUBSCRIPT", "未开通云通信产品的阿里云客户");
		map.put("isv.PRODUCT_UNSUBSCRIBE", "产品未开通");
		map.put("isv.ACCOUNT_NOT_EXISTS", "账户不存在");
		map.put("isv.ACCOUNT_ABNORMAL", "账户异常");
		map.put("isv.SMS_TEMPLATE_ILLEGAL", "请检查模板内容与模板参数是否匹配");
		map.put("isv.SMS_SIGNATURE_ILLEGAL", "该账号下找不到对应签名");
		map.put("isv.INVALID_PARAMETERS", "参数格式不正确");
		map.put("isp.SYSTEM_ERROR", "系统出现错误，请重新调用");
		map.put("isv.MOBILE_NUMBER_ILLEGAL", "手机号码格式错误");
		map.put("isv.MOBILE_COUNT_OVER_LIMIT", "调用接口时参数PhoneNumbers中指定的手机号码数量超出限制。");
		map.put("isv.TEMPLATE_MISSING_PARAMETERS", "模板变量中存在未赋值变量");
		map.put("isv.BUSINESS_LIMIT_CONTROL", "触发云通信流控限制");
		map.put("isv.INVALID_JSON_PARAM", "参数格式错误，请修改为字符串值");
		map.put("isv.BLACK_KEY_CONTROL_LIMIT", "黑名单管控");
		map.put("isv.PARAM_LENGTH_LIMIT", "参数超过长度限制");
		map.put("isv.PARAM_NOT_SUPPORT_URL", "变量不支持传入URL");
		map.put("isv.AMOUNT_NOT_ENOUGH", "账户余额不足");
		map.put("isv.TEMPLATE_PARAMS_ILLEGAL", "传入的变量内容和实际申请模板时变量所选择的属性类型不配");
		map.put("SignatureDoesNotMatch", "客户端生成的签名与服务端不匹配");
		map.put("InvalidTimeStamp.Expired", "时间戳或日期已过期");
		map.put("SignatureNonceUsed", "签名随机数已被使用");
		map.put("InvalidVersion", "API版本号错误");
		map.put("InvalidAction.NotFound", "未找到指定的API，请检查您的URL和方法");

		map.put("isv.SIGN_COUNT_OVER_LIMIT", "超过单自然日签名申请数量上限");
		map.put("isv.TEMPLATE_COUNT_OVER_LIMIT", "超过单自然日模板申请数量上限");
		map.put("isv.SIGN_NAME_ILLEGAL", "签名名称不符合规范");
		map.put("isv.SIGN_FILE_LIMIT", "签名认证材料附件大小超过限制");
		map.put("isv.SIGN_OVER_LIMIT", "签名字符数量超过限制");
		map.put("isv.TEMPLATE_OVER_LIMIT", "模板字符数量超过限制");
		map.put("SIGNATURE_BLACKLIST", "签名内容涉及违规信息");
		map.put("isv.SHORTURL_OVER_LIMIT", "超过单自然日短链申请数量上限");
		map.put("isv.NO_AVAILABLE_SHORT_URL", "该账号无有效短链");
		map.put("isv.SHORTURL_NAME_ILLEGAL", "短链名不能超过13字符");
		map.put("isv.SOURCEURL_OVER_LIMIT", "原始链接字符数量超过限制");
		map.put("isv.SHORTURL_TIME_ILLEGAL", "短链有效期期限超过限制");
		map.put("isv.PHONENUMBERS_OVER_LIMIT", "上传手机号个数超过上限");
		map.put("isv.SHORTURL_STILL_AVAILABLE", "原始链接生成的短链仍在有效期内");
		map.put("isv.ERROR_EMPTY_FILE", "签名文件为空");
		map.put("isp.GATEWAY_ERROR", "调用发送应用模块失败");
		map.put("isv.ERROR_SIGN_NOT_DELETE", "审核中的签名，暂时无法删除");
		map.put("isv.ERROR_SIGN_NOT_MODIFY", "已通过的签名不支持修改");
		map.put("isv.ERROR_TEMPLATE_NOT_DELETE", "审核中的模板，暂时无法删除");
		map.put("isv.ERROR_TEMPLATE_NOT_MODIFY", "已通过的模板不支持修改");
		map.put("isv.SMS_OVER_LIMIT", "单日最多申请模板或签名100条");
		map.put("isv.CUSTOMER_REFUSED", "用户已退订推广短信");
		map.put("isv.SMS_TEST_SIGN_TEMPLATE_LIMIT", "测试模板和签名限制");
		map.put("isv.SHORTURL_DOMAIN_EMPTY", "短链创建失败");
		map.put("template_parameter_count_illegal", "验证码模板仅支持一个验证码作为变量");
		map.put("isv.SMS_TEST_TEMPLATE_PARAMS_ILLEGAL", "测试专用模板中的变量仅支持4~6位纯数字");
		map.put("isv.SMS_TEST_NUMBER_LIMIT", "只能向已绑定的手机号发送");
		map.put("isv.SMS_SIGN_EMOJI_ILLEGAL", "签名不能包含emoji表情");
		map.put("isv.SECURITY_FROZEN_ACCOUNT", "因该账号长时间未使用，出于对您的账号安全考虑，已限制您账号的短信发送");


		map.put("IS_CLOSE", "短信下发时通道被关停");
		map.put("PARAMS_ILLEGAL", "参数错误");
		map.put("MOBILE_NOT_ON_SERVICE", "停机、空号、暂停服务、关机、不在服务区");
		map.put("MOBILE_SEND_LIMIT", "单个号码日、月发送上限，流控超限，频繁发送超限");
		map.put("MOBILE_ACCOUNT_ABNORMAL", "用户账户异常、携号转网、欠费等");
		map.put("MOBILE_IN_BLACK", "手机号在黑名单");
		map.put("MOBLLE_TERMINAL_ERROR", "手机终端问题、内存满、SIM卡满、非法设备等");
		map.put("CONTENT_KEYWORD", "内容关键字拦截");
		map.put("INVALID_NUMBER", "号码状态异常");
		map.put("CONTENT_ERROR", "内容无退订");

		map.put("REQUEST_SUCCESS", "请求成功（平台接到请求，但未接收到运营商侧的回执状态）");
		map.put("SP_NOT_BY_INTER_SMS", "未开通国际短信");
		map.put("SP_UNKNOWN_ERROR", "运营商未知错误");
		map.put("USER_REJECT", "接收用户已退订此业务或产品未开通");
		map.put("NO_ROUTE", "当前短信内容无可用通道发送");
		map.put("isv.UNSUPPORTED_CONTENT", "不支持的短信内容");
		map.put("isv.SMS_CONTENT_MISMATCH_TEMPLATE_TYPE", "短信内容和模板属性不匹配");
		map.put("isv.ONE_CODE_MULTIPLE_SIGN", "一码多签");
		map.put("isv.CODE_EXCEED_LIMIT", "自拓展码个数已超过上限");
		map.put("isv.CODE_ERROR", "传入扩展码不可用");
		map.put("PORT_NOT_REGISTERED", "当前使用端口号尚未完成企业实名制报备流程");
		map.put("isv.SIGN_SOURCE_ILLEGAL", "签名来源不支持");

		if (map.containsKey(errCode)) {
			errorMsg = map.get(errCode);
		}
		return errorMsg;
	}


	/**
	 * Demo entry point that configures from the properties, loads a signature and template, and
	 * prints one template lookup. It depends on the keys read by config(), which throws if they
	 * are missing.
	 */
	public static void main(String[] args) {
		AliDySmsUtil aliDySmsUtil = AliDySmsUtil.getInstance().config().load("示例签名", "SMS_253070547");
		Map<String, String> paramsMap = new HashMap<>(2);
		paramsMap.put("code", "123421");

		PrintUtil.console(aliDySmsUtil.templateDetails("SMS_479900013"));
	}

}
