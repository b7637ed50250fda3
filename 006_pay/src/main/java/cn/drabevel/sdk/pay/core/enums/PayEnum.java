/*
 * Lists the two payment channels, each with a short type code and a display message, both read
 * through getters.
 */
package cn.drabevel.sdk.pay.core.enums;

/**
 * 支付方式枚举.
 */
public enum PayEnum {

	PAY_ZFB("ZFB", "支付宝"), PAY_WX_V3("WX_V3", "微信支付V3");

	private final String type;

	private final String message;

	PayEnum(String type, String message) {
		this.type = type;
		this.message = message;
	}

	public String getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

}
