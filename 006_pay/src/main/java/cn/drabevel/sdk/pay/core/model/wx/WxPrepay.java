/*
 * Models the WeChat Pay V3 order body for JSAPI and Native orders. @JSONField renames outTradeNo
 * and notifyUrl to out_trade_no and notify_url, while mchid, appid, description, amount, payer and
 * attach keep their names as keys. The amount nests a WxPrepayAmount and the payer nests a
 * WxPreparPayer. By default fastjson leaves null fields out when writing JSON, so an unset payer
 * or attach does not appear in the body.
 */
package cn.drabevel.sdk.pay.core.model.wx;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 微信V3下单参数（JSAPI、Native）.
 */
public class WxPrepay {

	/**
	 * 商户号
	 */
	private String mchid;

	/**
	 * 应用ID
	 */
	private String appid;

	/**
	 * 商户订单号
	 */
	@JSONField(name = "out_trade_no")
	private String outTradeNo;

	/**
	 * 商品描述
	 */
	private String description;

	/**
	 * 通知地址
	 */
	@JSONField(name = "notify_url")
	private String notifyUrl;

	/**
	 * 金额
	 */
	private WxPrepayAmount amount;

	/**
	 * 支付者（JSAPI）
	 */
	private WxPreparPayer payer;

	/**
	 * 附加数据
	 */
	private String attach;

	public WxPrepay() {
	}

	/**
	 * Leaves payer null, for orders that carry no payer such as Native. In both constructors
	 * attach is set only through its setter.
	 */
	public WxPrepay(String mchid, String appid, String outTradeNo, String description, String notifyUrl, WxPrepayAmount amount) {
		this.mchid = mchid;
		this.appid = appid;
		this.outTradeNo = outTradeNo;
		this.description = description;
		this.notifyUrl = notifyUrl;
		this.amount = amount;
	}

	/**
	 * Same as the six-argument form plus the payer, for JSAPI orders that need the user's openid.
	 * The argument order is merchant number, app ID, order number, description, notify URL,
	 * amount, payer.
	 */
	public WxPrepay(String mchid, String appid, String outTradeNo, String description, String notifyUrl, WxPrepayAmount amount, WxPreparPayer payer) {
		this.mchid = mchid;
		this.appid = appid;
		this.outTradeNo = outTradeNo;
		this.description = description;
		this.notifyUrl = notifyUrl;
		this.amount = amount;
		this.payer = payer;
	}

	public String getMchid() {
		return mchid;
	}

	public void setMchid(String mchid) {
		this.mchid = mchid;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public WxPrepayAmount getAmount() {
		return amount;
	}

	public void setAmount(WxPrepayAmount amount) {
		this.amount = amount;
	}

	public WxPreparPayer getPayer() {
		return payer;
	}

	public void setPayer(WxPreparPayer payer) {
		this.payer = payer;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}
}
