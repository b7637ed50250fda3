/*
 * Receives DingTalk user basics from JSON. @JSONField maps the keys userid, sys_level and is_sys
 * onto camel-case fields, and JSON output is written under those same keys. The Boolean is read
 * and written through getIsSys and setIsSys.
 */
package cn.drabevel.sdk.third.pojo.vo.dingtalk;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 钉钉免登用户基础信息.
 */
public class DingTalkBaseUserInfoVo {

	/**
	 * 用户userid
	 */
	@JSONField(name = "userid")
	private String userId;

	/**
	 * 管理员级别
	 */
	@JSONField(name = "sys_level")
	private Integer sysLevel;

	/**
	 * 是否管理员
	 */
	@JSONField(name = "is_sys")
	private Boolean isSys;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Integer getSysLevel() {
		return sysLevel;
	}

	public void setSysLevel(Integer sysLevel) {
		this.sysLevel = sysLevel;
	}

	public Boolean getIsSys() {
		return isSys;
	}

	public void setIsSys(Boolean isSys) {
		this.isSys = isSys;
	}
}
