package cn.drabevel.sdk.core.base.constants;

/**
 * Redis常量类
 *
 *
 */
public class CacheConstants {
	/**
	 * App_Key_Redis
	 */
	public static final String REDIS_APP_KEY_PREFIX = "AUTHORIZATION_APP_KEY";

	/**
	 * Redis_Token_Prefix
	 */
	public static final String REDIS_TOKEN_PREFIX = "AUTHORIZATION_TOKEN_";

	/**
	 * REDIS_SECURITY_PREFIX
	 */
	public static final String REDIS_SECURITY_PREFIX = "SECURITY";

	/**
	 * REDIS_PROOF_PREFIX
	 */
	public static final String REDIS_PROOF_PREFIX = "PROOF";

	/**
	 * REDIS_SYSTEM_PREFIX
	 */
	public static final String REDIS_SYSTEM_PREFIX = "SYSTEM";

	/**
	 * REDIS_WEB_SITE_PREFIX
	 */
	public static final String REDIS_WEB_SITE_PREFIX = "WEB_SITE";

	/**
	 * REDIS_REGIONS_PREFIX
	 */
	public static final String REDIS_REGIONS_PREFIX = "REGIONS";

	/**
	 * 字典REDIS_DATA_DICT_PREFIX
	 */
	public static final String REDIS_DATA_DICT_PREFIX = "DATA_DICT";

	/**
	 * 字典数据项REDIS_DATA_DICT_ITEM_PREFIX
	 */
	public static final String REDIS_DATA_DICT_ITEM_PREFIX = "DATA_DICT_ITEM";

	/**
	 * 验证码REDIS_CAPTCHA_PREFIX
	 */
	public static final String REDIS_CAPTCHA_PREFIX = "Captcha";

	/**
	 * 邮箱配置REDIS_EMAIL_SETTING_PREFIX
	 */
	public static final String REDIS_EMAIL_SETTING_PREFIX = "EMAIL_SETTING";

	/**
	 * 在线用户
	 */
	public static final String REDIS_ONLINE_USER_PREFIX = "ONLINE_USER";

	/**
	 * 系统配置
	 */
	public static final String REDIS_SYSTEM_CONFIG_PREFIX = "CONFIG";

	/**
	 * 岗位信息
	 */
	public static final String REDIS_POST_PREFIX = "POST";

	/**
	 * 微信设置
	 */
	public static final String REDIS_WECHAT_CONFIG_PREFIX = "WECHAT_CONFIG";

	/**
	 * 文件目录
	 */
	public static final String REDIS_FILE_CATALOG_CONFIG_PREFIX = "FILE_CATALOG_CONFIG";
}
