/*
 * Carries the details of an SMS template. The constructor sets the code, name, content, type,
 * review status and signature; the variable attributes, remark, timestamps and rejection text are
 * set through setters. Two nested enums map string codes to template types and review statuses.
 * Each getByCode walks values() in declaration order and returns the first constant whose code
 * matches, or null.
 */
package cn.drabevel.sdk.third.pojo.vo.ali;

import com.alibaba.fastjson.JSONObject;

public class SmsTemplateDetailVo {

	/**
	 * 短信模板ID
	 */
	public String templateCode;
	/**
	 * 短信模板名称
	 */
	public String templateName;
	/**
	 * 短信模板内容
	 */
	public String templateContent;
	/**
	 * 短信内容类型
	 */
	public TemplateTypeEnum templateTypeEnum;
	/**
	 * 短信模板申请状态
	 */
	public TemplateStatusEnum templateStatusEnum;
	/**
	 * 申请本条短信模板时，使用的短信签名名称
	 */
	public String signName;

	/**
	 * 变量属性
	 */
	public JSONObject variableAttribute;

	/**
	 * 短信模板申请说明
	 */
	public String remark;
	/**
	 * 短信模板创建时间 如：1464676543000
	 */
	public Long createDate;
	/**
	 * 审核未通过描述
	 */
	public String rejectInfo;
	/**
	 * 审核通过时间 如: 1464676543000
	 */
	public Long auditDate;


	/**
	 * Leaves variableAttribute, remark, createDate, rejectInfo and auditDate null. No no-argument
	 * constructor is declared.
	 */
	public SmsTemplateDetailVo(String templateCode, String templateName, String templateContent, TemplateTypeEnum templateTypeEnum, TemplateStatusEnum templateStatusEnum, String signName) {
		this.templateCode = templateCode;
		this.templateName = templateName;
		this.templateContent = templateContent;
		this.templateTypeEnum = templateTypeEnum;
		this.templateStatusEnum = templateStatusEnum;
		this.signName = signName;
	}

	public String getTemplateCode() {
		return templateCode;
	}

	public void setTemplateCode(String templateCode) {
		this.templateCode = templateCode;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getTemplateContent() {
		return templateContent;
	}

	public void setTemplateContent(String templateContent) {
		this.templateContent = templateContent;
	}

	public TemplateTypeEnum getTemplateTypeEnum() {
		return templateTypeEnum;
	}

	public void setTemplateTypeEnum(TemplateTypeEnum templateTypeEnum) {
		this.templateTypeEnum = templateTypeEnum;
	}

	public TemplateStatusEnum getTemplateStatusEnum() {
		return templateStatusEnum;
	}

	public void setTemplateStatusEnum(TemplateStatusEnum templateStatusEnum) {
		this.templateStatusEnum = templateStatusEnum;
	}

	public String getSignName() {
		return signName;
	}

	public void setSignName(String signName) {
		this.signName = signName;
	}

	public JSONObject getVariableAttribute() {
		return variableAttribute;
	}

	public void setVariableAttribute(JSONObject variableAttribute) {
		this.variableAttribute = variableAttribute;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Long createDate) {
		this.createDate = createDate;
	}

	public String getRejectInfo() {
		return rejectInfo;
	}

	public void setRejectInfo(String rejectInfo) {
		this.rejectInfo = rejectInfo;
	}

	public Long getAuditDate() {
		return auditDate;
	}

	public void setAuditDate(Long auditDate) {
		this.auditDate = auditDate;
	}

	/**
	 * The codes are the strings "0" to "3". getValue returns the code and getMessage returns its
	 * Chinese label.
	 */
	public enum TemplateTypeEnum {
		/**
		 * 内容类型
		 */
		VERIFY_CODE("0", "验证码"),

		NOTICE("1", "短信通知"),

		PROMOTION("2", "推广短信"),

		INTERNATIONAL("3", "国际/港澳台消息");

		private String value;
		private String message;

		TemplateTypeEnum(String value, String message) {
			this.value = value;
			this.message = message;
		}

		public static TemplateTypeEnum getByCode(String code) {

			for (TemplateTypeEnum type : values()) {
				// Every constant has a non-null value, so a null code matches nothing and yields
				// null rather than throwing. For example, getByCode("2") returns PROMOTION and
				// getByCode("4") returns null.
				if (type.getValue().equals(code)) {
					return type;
				}
			}
			return null;
		}

		public String getValue() {
			return value;
		}

		public String getMessage() {
			return message;
		}
	}

	public enum TemplateStatusEnum {
		/**
		 * 申请短信模板审核状态
		 */
		CHECK("0", "审核中"),

		FINISH("1", "审核通过"),

		FAIL("2", "未通过审核"),

		/**
		 * The cancel status uses code "10", not "3", so the status codes are not contiguous.
		 */
		CANCEL("10", "取消审核");

		private String value;
		private String message;

		TemplateStatusEnum(String value, String message) {
			this.value = value;
			this.message = message;
		}

		public static TemplateStatusEnum getByCode(String code) {

			for (TemplateStatusEnum type : values()) {
				// Same lookup as TemplateTypeEnum.getByCode: getByCode("10") gives CANCEL, and an
				// unknown or null code gives null.
				if (type.getValue().equals(code)) {
					return type;
				}
			}
			return null;
		}

		public String getValue() {
			return value;
		}

		public String getMessage() {
			return message;
		}
	}
}
