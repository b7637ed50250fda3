/*
 * Three language constants, each returning its exact code string (zh_CN, zh_TW or en) through
 * getLang.
 */
package cn.drabevel.sdk.third.core.wx.enums;

public enum WeiXinLanguageEnum {

	/**
	 * zh_cn
	 */
	WX_ZH_CN("zh_CN"),
	/**
	 * zh_tw
	 */
	WX_ZH_TW("zh_TW"),
	/**
	 * en
	 */
	WX_EN("en");

	WeiXinLanguageEnum(String lang) {
		this.lang = lang;
	}

	private String lang;

	public String getLang() {
		return this.lang;
	}

}
