/*
 * One article of a news reply. XStream writes it as an item element whose Title, Description,
 * PicUrl and Url children come from the public fields that the constructor fills.
 */
package cn.drabevel.sdk.third.core.wx.pub.entity;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 图文消息的一条图文.
 */
@XStreamAlias("item")
public class ReplyImageTextMessageItem {

	@XStreamAlias("Title")
	public String title;

	@XStreamAlias("Description")
	public String description;

	@XStreamAlias("PicUrl")
	public String picUrl;

	@XStreamAlias("Url")
	public String url;

	public ReplyImageTextMessageItem(String title, String description, String picUrl, String url) {
		this.title = title;
		this.description = description;
		this.picUrl = picUrl;
		this.url = url;
	}

}
