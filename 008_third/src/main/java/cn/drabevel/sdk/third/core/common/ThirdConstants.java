/*
 * Holds constants shared by the third-party module: the properties file name, an OK string, and
 * the tip raised when that file is missing. It also holds Redis keys, all prefixed with THIRD:,
 * for caching the access tokens of several services. Extending BaseConstants makes the inherited
 * constants reachable through this class.
 */
package cn.drabevel.sdk.third.core.common;

import cn.drabevel.sdk.core.base.constants.BaseConstants;

public class ThirdConstants extends BaseConstants {

	public static final String PROPERTIES_FILE_NAME = "drabevel-third";

	public static final String STRING_OK = "OK";

	/**
	 * 错误模块-1
	 */
	public static final String ERROR_EXIST_TIP_1 = "兄弟,请确保'drabevel-third'文件存在!";

	/**
	 * Redis-公众号Token缓存Key
	 */
	public static final String REDIS_WEIXIN_PUB_ACCESS_TOKEN = "THIRD:WX_PUB_ACCESS_TOKEN";
	/**
	 * Redis-百度AIPToken缓存Key
	 */
	public static final String REDIS_BAI_DU_AIP_ACCESS_TOKEN = "THIRD:BAI_DU_AIP_ACCESS_TOKEN";

	/**
	 * Redis-小程序Token缓存Key
	 */
	public static final String REDIS_WEIXIN_MINI_PROGRAM_ACCESS_TOKEN = "THIRD:WX_MINI_PROGRAM_ACCESS_TOKEN";

	/**
	 * Redis-企业微信Token缓存Key
	 */
	public static final String REDIS_WEIXIN_WORK_ACCESS_TOKEN = "THIRD:WX_WORK_ACCESS_TOKEN";

	/**
	 * Redis-钉钉Token缓存Key
	 */
	public static final String REDIS_DING_TALK_ACCESS_TOKEN = "THIRD:DING_TALK_ACCESS_TOKEN";

	/**
	 * Redis-码云Token缓存Key
	 */
	public static final String REDIS_GITEE_ACCESS_TOKEN = "THIRD:GITEE_ACCESS_TOKEN";

	/**
	 * Redis-萤石云Token缓存Key
	 */
	public static final String REDIS_YS_ACCESS_TOKEN = "THIRD:YS_ACCESS_TOKEN";

}
