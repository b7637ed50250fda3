/*
 * Carries a refund request: the paid order's platform trade number, the caller's refund number, a
 * reason, and two yuan amounts. No check here ties refundAmount to totalAmount.
 */
package cn.drabevel.sdk.pay.core.model;

/**
 * 退款参数.
 */
public class PayRefundModel {

	/**
	 * 平台交易号
	 */
	private String businessId;

	/**
	 * 退款单号
	 */
	private String refundNo;

	/**
	 * 退款金额（元）
	 */
	private Double refundAmount;

	/**
	 * 订单总金额（元）
	 */
	private Double totalAmount;

	/**
	 * 退款原因
	 */
	private String refundReason;

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getRefundNo() {
		return refundNo;
	}

	public void setRefundNo(String refundNo) {
		this.refundNo = refundNo;
	}

	public Double getRefundAmount() {
		return refundAmount;
	}

	public void setRefundAmount(Double refundAmount) {
		this.refundAmount = refundAmount;
	}

	/**
	 * Both amounts are in yuan. In the fen that WxRefundAmount takes, refunding 3.00 of a 10.00
	 * order gives refund 300 of total 1000.
	 */
	public Double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getRefundReason() {
		return refundReason;
	}

	public void setRefundReason(String refundReason) {
		this.refundReason = refundReason;
	}
}
