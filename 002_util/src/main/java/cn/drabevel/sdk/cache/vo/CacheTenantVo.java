/*
 * Serializable holder for a tenant id, nested in CacheUserVO.
 */
package cn.drabevel.sdk.cache.vo;

import java.io.Serializable;

/**
 * 缓存的租户.
 */
public class CacheTenantVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
