/*
 * Holds the header fields common to official-account messages. XStream writes them under the
 * element names ToUserName, FromUserName, CreateTime and MsgType, taken from public fields set by
 * the constructor.
 */
package cn.drabevel.sdk.third.core.wx.pub.entity;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 公众号消息公共字段.
 */
public class WxBaseMessageBean {

	@XStreamAlias("ToUserName")
	public String toUserName;

	@XStreamAlias("FromUserName")
	public String fromUserName;

	@XStreamAlias("CreateTime")
	public Long createTime;

	@XStreamAlias("MsgType")
	public String msgType;

	public WxBaseMessageBean(String toUserName, String fromUserName, Long createTime, String msgType) {
		this.toUserName = toUserName;
		this.fromUserName = fromUserName;
		this.createTime = createTime;
		this.msgType = msgType;
	}

}
