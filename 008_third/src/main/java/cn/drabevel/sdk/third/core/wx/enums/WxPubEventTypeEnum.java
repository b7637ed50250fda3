/*
 * Six event kinds, each pairing a lowercase type string from getType with a Chinese description
 * from getDesc; nothing here maps a string back to a constant.
 */
package cn.drabevel.sdk.third.core.wx.enums;

public enum WxPubEventTypeEnum {

	WX_PUB_EVENT_SUBSCRIBE("subscribe", "订阅"),

	WX_PUB_EVENT_UNSUBSCRIBE("unsubscribe", "取消订阅"),

	WX_PUB_EVENT_LOCATION("location", "上报地理位置"),

	WX_PUB_EVENT_CLICK("click", "菜单单击"),

	WX_PUB_EVENT_VIEW("view", "菜单跳转"),

	WX_PUB_EVENT_SCAN("scan", "用户已关注时的事件推送"),

	;

	WxPubEventTypeEnum(String type, String desc) {
		this.type = type;
		this.desc = desc;
	}

	private String type;

	private String desc;

	public String getType() {
		return type;
	}

	public String getDesc() {
		return desc;
	}

}
