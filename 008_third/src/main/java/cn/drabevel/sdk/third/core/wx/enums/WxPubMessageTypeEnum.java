/*
 * Ten message kinds, each pairing a lowercase type code from getType with a Chinese label from
 * getDesc. The code location also appears in the event enum, so a bare string does not identify
 * which enum it belongs to.
 */
package cn.drabevel.sdk.third.core.wx.enums;

public enum WxPubMessageTypeEnum {

	/**
	 * 文本
	 */
	WX_PUB_MESSAGE_TEXT("text", "文本"),
	/**
	 * 图片
	 */
	WX_PUB_MESSAGE_IMAGE("image", "图片"),
	/**
	 * 语音
	 */
	WX_PUB_MESSAGE_VOICE("voice", "语音"),
	/**
	 * 视频
	 */
	WX_PUB_MESSAGE_VIDEO("video", "视频"),
	/**
	 * 小视频
	 */
	WX_PUB_MESSAGE_SHORT_VIDEO("shortvideo", "小视频"),
	/**
	 * 地理位置
	 */
	WX_PUB_MESSAGE_LOCATION("location", "地理位置"),
	/**
	 * 链接
	 */
	WX_PUB_MESSAGE_LINK("link", "链接"),
	/**
	 * 事件
	 */
	WX_PUB_MESSAGE_EVENT("event", "事件"),

	/**
	 * 音乐
	 */
	WX_PUB_MESSAGE_MUSIC("music", "音乐"),

	/**
	 * 图文
	 */
	WX_PUB_MESSAGE_NEWS("news", "图文"),

	/**
	 * The lone semicolon follows a trailing comma, so a new constant can be appended above it
	 * without editing the previous entry.
	 */
	;

	WxPubMessageTypeEnum(String type, String desc) {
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
