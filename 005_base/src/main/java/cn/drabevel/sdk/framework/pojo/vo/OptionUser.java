/*
 * Serializable holder for the user performing an operation: id, login name and real name. The
 * fixed serialVersionUID keeps stored forms readable while the fields stay the same.
 */
package cn.drabevel.sdk.framework.pojo.vo;

import java.io.Serializable;

/**
 * 操作用户.
 */
public class OptionUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String username;

	private String realName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

}
