/*
 * Carries one transfer in the program's own terms: transfer number, name, remark, amount in yuan
 * and the receiving user's identifier. It holds a single amount and receiver, whereas WxTransfer
 * carries a list of details.
 */
package cn.drabevel.sdk.pay.core.model;

/**
 * 转账参数.
 */
public class PayTransferModel {

	/**
	 * 转账单号
	 */
	private String transferNo;

	/**
	 * 转账名称
	 */
	private String transferName;

	/**
	 * 转账金额（元）
	 */
	private Double transferAmount;

	/**
	 * 转账备注
	 */
	private String transferRemark;

	/**
	 * 收款用户标识
	 */
	private String receiveUserId;

	public String getTransferNo() {
		return transferNo;
	}

	public void setTransferNo(String transferNo) {
		this.transferNo = transferNo;
	}

	public String getTransferName() {
		return transferName;
	}

	public void setTransferName(String transferName) {
		this.transferName = transferName;
	}

	/**
	 * Yuan as a Double; in the fen that WxTransferItem uses, 0.50 yuan becomes 50.
	 */
	public Double getTransferAmount() {
		return transferAmount;
	}

	public void setTransferAmount(Double transferAmount) {
		this.transferAmount = transferAmount;
	}

	public String getTransferRemark() {
		return transferRemark;
	}

	public void setTransferRemark(String transferRemark) {
		this.transferRemark = transferRemark;
	}

	public String getReceiveUserId() {
		return receiveUserId;
	}

	public void setReceiveUserId(String receiveUserId) {
		this.receiveUserId = receiveUserId;
	}
}
