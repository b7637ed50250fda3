/*
 * Resolves the logged-in user of the current HTTP request by reading the access-token header and
 * passing it to JWTUtil.parseToken.
 */
package cn.drabevel.sdk.cache.service;

import cn.drabevel.sdk.cache.util.JWTUtil;
import cn.drabevel.sdk.cache.vo.CacheUserVO;
import cn.drabevel.sdk.core.base.constants.BaseConstants;
import cn.drabevel.sdk.core.util.StringUtil;

import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 当前登录用户服务.
 */
@Service
public class UserCacheService {

	/**
	 * 由当前请求的 Access-Token 消息头解析用户；无请求或无令牌时为null.
	 */
	public CacheUserVO getUser() {
		// RequestContextHolder gives null on threads not bound to a request, such as background
		// jobs, hence the null check.
		ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		if (null == attributes) {
			return null;
		}
		String token = attributes.getRequest().getHeader(BaseConstants.ACCESS_TOKEN_HEADER_NAME);
		// A missing or whitespace-only header is treated as not logged in.
		if (StringUtil.isNullOrEmpty(token)) {
			return null;
		}
		return JWTUtil.parseToken(token);
	}

}
