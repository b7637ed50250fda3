/*
 * Builds a news (image-and-text) reply as XML. The constructor fills the base message with
 * recipient, sender, the current time in seconds and the news type, stores the items with their
 * count, and rejects more than eight. toXml then serializes the whole object by its XStream
 * aliases.
 */
package cn.drabevel.sdk.third.core.wx.pub.entity;

import cn.drabevel.sdk.core.exception.custom.BusinessException;
import cn.drabevel.sdk.core.util.XmlUtil;
import cn.drabevel.sdk.third.core.wx.enums.WxPubMessageTypeEnum;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

@XStreamAlias("xml")
public class ReplyImageTextMessage extends WxBaseMessageBean {

	private static final Integer NUMBER_EIGHT = 8;

	@XStreamAlias("ArticleCount")
	public Integer articleCount;

	/**
	 * 最多关联8条图文消息
	 */
	@XStreamAlias("Articles")
	public List<ReplyImageTextMessageItem> replyImageTextMessageItems;

	public ReplyImageTextMessage(String toUserName, String fromUserName, List<ReplyImageTextMessageItem> replyImageTextMessageItems) {
		// The create time is taken from the clock at construction, in seconds.
		super(toUserName, fromUserName, System.currentTimeMillis() / 1000, WxPubMessageTypeEnum.WX_PUB_MESSAGE_NEWS.getType());
		this.replyImageTextMessageItems = replyImageTextMessageItems;
		// A null list throws NullPointerException here. An empty list gives a count of zero and
		// passes the check.
		this.articleCount = this.replyImageTextMessageItems.size();
		if (articleCount > NUMBER_EIGHT) {
			throw new BusinessException("最多回复8条图文消息");
		}
	}

	public String toXml() {
		return XmlUtil.toXml(this);
	}
}
