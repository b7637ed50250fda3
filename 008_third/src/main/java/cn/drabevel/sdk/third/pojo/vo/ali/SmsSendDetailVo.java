/*
 * Carries one SMS delivery record: the mobile number, template code and content; a status; the
 * carrier error code and its explanation; an external serial; and the send and receive times as
 * Long values. Everything is a plain getter and setter with no validation or conversion. The
 * status codes are listed in the field note but are not enforced, so any Byte, or null, can be
 * stored.
 */
package cn.drabevel.sdk.third.pojo.vo.ali;

/**
 * 短信发送明细.
 */
public class SmsSendDetailVo {

	/**
	 * 手机号
	 */
	private String mobile;

	/**
	 * 模板编码
	 */
	private String template;

	/**
	 * 短信内容
	 */
	private String content;

	/**
	 * 发送状态：1 等待回执，2 发送失败，3 发送成功
	 */
	private Byte status;

	/**
	 * 运营商错误码
	 */
	private String errCode;

	/**
	 * 错误码说明
	 */
	private String errMsg;

	/**
	 * 外部流水
	 */
	private String outId;

	/**
	 * 发送时间
	 */
	private Long sendDate;

	/**
	 * 接收时间
	 */
	private Long receiveDate;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Being a Byte, status is null until set, so unboxing it to a primitive byte before a value
	 * arrives throws NullPointerException.
	 */
	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getOutId() {
		return outId;
	}

	public void setOutId(String outId) {
		this.outId = outId;
	}

	public Long getSendDate() {
		return sendDate;
	}

	public void setSendDate(Long sendDate) {
		this.sendDate = sendDate;
	}

	public Long getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(Long receiveDate) {
		this.receiveDate = receiveDate;
	}
}
