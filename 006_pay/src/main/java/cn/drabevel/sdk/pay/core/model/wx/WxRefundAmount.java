/*
 * Holds a WeChat V3 refund amount in whole fen: the part refunded and the original order total,
 * plus a currency that defaults to CNY. Refunding 3.00 of a 10.00 order gives refund 300 and total
 * 1000.
 */
package cn.drabevel.sdk.pay.core.model.wx;

/**
 * 微信V3退款金额.
 */
public class WxRefundAmount {

	/**
	 * 退款金额（分）
	 */
	private Integer refund;

	/**
	 * 原订单金额（分）
	 */
	private Integer total;

	/**
	 * 币种
	 */
	private String currency = "CNY";

	public WxRefundAmount() {
	}

	public WxRefundAmount(Integer refund, Integer total) {
		this.refund = refund;
		this.total = total;
	}

	public Integer getRefund() {
		return refund;
	}

	public void setRefund(Integer refund) {
		this.refund = refund;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
