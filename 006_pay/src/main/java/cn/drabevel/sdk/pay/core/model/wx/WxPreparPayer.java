/*
 * Wraps the payer openid so it nests as an object with one openid field in the WeChat V3 order.
 */
package cn.drabevel.sdk.pay.core.model.wx;

/**
 * 微信V3下单支付者.
 */
public class WxPreparPayer {

	/**
	 * 用户openid
	 */
	private String openid;

	public WxPreparPayer() {
	}

	public WxPreparPayer(String openid) {
		this.openid = openid;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
