/*
 * Holds a WeChat V3 order amount as whole fen, plus a currency that stays CNY unless set; 1.00
 * yuan is sent as total 100.
 */
package cn.drabevel.sdk.pay.core.model.wx;

/**
 * 微信V3下单金额.
 */
public class WxPrepayAmount {

	/**
	 * 总金额（分）
	 */
	private Integer total;

	/**
	 * 币种
	 */
	private String currency = "CNY";

	public WxPrepayAmount() {
	}

	public WxPrepayAmount(Integer total) {
		this.total = total;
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
