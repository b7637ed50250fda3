/*
 * Builds a JSON operator record from the cached login user, keeping only id, username and real
 * name, and parses such JSON back.
 */
package cn.drabevel.sdk.framework.util;

import cn.drabevel.sdk.cache.vo.CacheUserVO;
import cn.drabevel.sdk.framework.pojo.vo.OptionUser;

import com.alibaba.fastjson.JSON;

/**
 * 操作用户工具类：操作用户以JSON字符串保存.
 */
public class OptionUserUtil {

	private OptionUserUtil() {
	}

	public static String getCurrentOptionUser(CacheUserVO cacheUserVO) {
		OptionUser optionUser = new OptionUser();
		optionUser.setId(cacheUserVO.getId());
		optionUser.setUsername(cacheUserVO.getUsername());
		optionUser.setRealName(cacheUserVO.getRealName());
		return JSON.toJSONString(optionUser);
	}

	/**
	 * Reverses the other overload: fields missing from the JSON stay null in the returned
	 * OptionUser.
	 */
	public static OptionUser getCurrentOptionUser(String optionUserStr) {
		return JSON.parseObject(optionUserStr, OptionUser.class);
	}

}
