/*
 * Carries an order to be paid in the program's own terms: order number, name, description, amount
 * in yuan, a user identifier and a return URL. No field is required or checked here.
 */
package cn.drabevel.sdk.pay.core.model;

/**
 * 支付参数.
 */
public class PayParamsModel {

	/**
	 * 商户订单号
	 */
	private String orderId;

	/**
	 * 订单名称
	 */
	private String orderName;

	/**
	 * 订单描述
	 */
	private String orderDesc;

	/**
	 * 金额（元）
	 */
	private Double totalAmount;

	/**
	 * 用户标识（付款码支付时为授权码）
	 */
	private String openId;

	/**
	 * 支付后返回地址（PC、H5）
	 */
	private String returnUrl;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getOrderDesc() {
		return orderDesc;
	}

	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}

	/**
	 * Converting to the fen used by the WeChat amount models means multiplying by 100, so 12.50
	 * yuan becomes 1250 fen.
	 */
	public Double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}
}
