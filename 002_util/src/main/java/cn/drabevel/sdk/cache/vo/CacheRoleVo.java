/*
 * Serializable holder for one role code; CacheUserVO keeps a list of these.
 */
package cn.drabevel.sdk.cache.vo;

import java.io.Serializable;

/**
 * 缓存的角色.
 */
public class CacheRoleVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String roleCode;

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

}
