/*
 * Models the WeChat Pay V3 refund body. @JSONField maps outRefundNo, transactionId and notifyUrl
 * to snake_case keys, while reason and amount keep their names. The refunded order is named by its
 * WeChat transaction id, and the amount nests a WxRefundAmount.
 */
package cn.drabevel.sdk.pay.core.model.wx;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 微信V3退款参数.
 */
public class WxRefund {

	/**
	 * 商户退款单号
	 */
	@JSONField(name = "out_refund_no")
	private String outRefundNo;

	/**
	 * 微信支付订单号
	 */
	@JSONField(name = "transaction_id")
	private String transactionId;

	/**
	 * 退款原因
	 */
	private String reason;

	/**
	 * 通知地址
	 */
	@JSONField(name = "notify_url")
	private String notifyUrl;

	/**
	 * 金额
	 */
	private WxRefundAmount amount;

	public WxRefund() {
	}

	/**
	 * The argument order is refund number, transaction id, reason, notify URL, amount. The first
	 * four are all strings, so two swapped arguments still compile.
	 */
	public WxRefund(String outRefundNo, String transactionId, String reason, String notifyUrl, WxRefundAmount amount) {
		this.outRefundNo = outRefundNo;
		this.transactionId = transactionId;
		this.reason = reason;
		this.notifyUrl = notifyUrl;
		this.amount = amount;
	}

	public String getOutRefundNo() {
		return outRefundNo;
	}

	public void setOutRefundNo(String outRefundNo) {
		this.outRefundNo = outRefundNo;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public WxRefundAmount getAmount() {
		return amount;
	}

	public void setAmount(WxRefundAmount amount) {
		this.amount = amount;
	}
}
