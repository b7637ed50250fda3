/*
 * Carries one mail delivery record: sender and recipient addresses, a delivery status as a Byte, a
 * detail message, and the last update time in milliseconds. Fields are plain getters and setters
 * with no validation, and the status code is not interpreted here.
 */
package cn.drabevel.sdk.third.pojo.dto.ali;

/**
 * 邮件发送明细.
 */
public class MailSendDetailDTO {

	/**
	 * 发信地址
	 */
	private String accountName;

	/**
	 * 收信地址
	 */
	private String toAddress;

	/**
	 * 投递状态
	 */
	private Byte status;

	/**
	 * 详细信息
	 */
	private String message;

	/**
	 * 最后更新时间（毫秒）
	 */
	private Long lastUpdateTime;

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public Byte getStatus() {
		return status;
	}

	public void setStatus(Byte status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
