/*
 * Carries a DingTalk user's personal profile: nickname, avatar URL, mobile, openId, unionId, email
 * and state code. No @JSONField is used, so fastjson writes each field under its property name as
 * written, such as avatarUrl and stateCode. All are strings with plain getters and setters and no
 * checks. A field the source leaves out stays null.
 */
package cn.drabevel.sdk.third.pojo.vo.dingtalk;

/**
 * 钉钉通讯录个人信息.
 */
public class DingTalkConnectUserInfoVo {

	/**
	 * 昵称
	 */
	private String nick;

	/**
	 * 头像
	 */
	private String avatarUrl;

	/**
	 * 手机号
	 */
	private String mobile;

	/**
	 * openId
	 */
	private String openId;

	/**
	 * unionId
	 */
	private String unionId;

	/**
	 * 邮箱
	 */
	private String email;

	/**
	 * 国家码
	 */
	private String stateCode;

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getUnionId() {
		return unionId;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}
}
