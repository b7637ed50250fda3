/*
 * Holds the reply to one SMS send: a status code, its description, and the receipt ID that can
 * later identify the message. All three are plain strings.
 */
package cn.drabevel.sdk.third.pojo.vo.ali;

/**
 * 短信发送结果.
 */
public class SmsSendRespVo {

	/**
	 * 状态码
	 */
	private String code;

	/**
	 * 状态描述
	 */
	private String message;

	/**
	 * 发送回执ID
	 */
	private String messageId;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
}
