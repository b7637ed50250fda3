/*
 * Serializable snapshot of a logged-in user, as returned by UserCacheService.getUser. It bundles
 * identity fields with a nested organization, a list of roles and a tenant.
 */
package cn.drabevel.sdk.cache.vo;

import cn.drabevel.sdk.core.enums.UserTypeEnum;

import java.io.Serializable;
import java.util.List;

/**
 * 缓存的登录用户.
 */
public class CacheUserVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String username;

	private String realName;

	/**
	 * userType has no setter: only the one-argument constructor sets it, and it stays null after
	 * the no-argument one.
	 */
	private UserTypeEnum userType;

	private CacheOrganizationVo cacheOrganizationVo;

	/**
	 * Java serialization of this user succeeds only if the list passed to the setter is itself
	 * serializable.
	 */
	private List<CacheRoleVo> cacheRoleVos;

	private CacheTenantVo cacheTenantVo;

	public CacheUserVO() {
	}

	public CacheUserVO(UserTypeEnum userType) {
		this.userType = userType;
	}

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

	public UserTypeEnum getUserType() {
		return userType;
	}

	public CacheOrganizationVo getCacheOrganizationVo() {
		return cacheOrganizationVo;
	}

	public void setCacheOrganizationVo(CacheOrganizationVo cacheOrganizationVo) {
		this.cacheOrganizationVo = cacheOrganizationVo;
	}

	public List<CacheRoleVo> getCacheRoleVos() {
		return cacheRoleVos;
	}

	public void setCacheRoleVos(List<CacheRoleVo> cacheRoleVos) {
		this.cacheRoleVos = cacheRoleVos;
	}

	public CacheTenantVo getCacheTenantVo() {
		return cacheTenantVo;
	}

	public void setCacheTenantVo(CacheTenantVo cacheTenantVo) {
		this.cacheTenantVo = cacheTenantVo;
	}

}
