/*
 * Lists six trade types. Each constant pairs a code equal to its own constant name with a display
 * message; both values are final and read through getters.
 */
package cn.drabevel.sdk.pay.core.enums;

/**
 * 支付交易类型枚举.
 */
public enum TradeTypeEnum {

	PC("PC", "PC网站支付"), H5("H5", "手机网站支付"), QR_CODE("QR_CODE", "扫码支付"), PAY_CODE("PAY_CODE", "付款码支付"),
	MINI_PROGRAM("MINI_PROGRAM", "小程序支付"), OFFICIAL_ACCOUNT("OFFICIAL_ACCOUNT", "公众号支付");

	private final String code;

	private final String message;

	TradeTypeEnum(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

}
