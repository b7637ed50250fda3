package cn.drabevel.sdk.core.base.constants;

/**
 * @DESCRIPTION: redis缓存键常量
 */

public class BaseCacheConstants {

	/**
	 * 应用秘钥
	 */
	public static final String REDIS_APP_KEY_PREFIX = "AUTHORIZATION_APP_KEY";

	/**
	 * 获取登录令牌Token缓存
	 */
	public static final String REDIS_TOKEN_PREFIX = "AUTHORIZATION_TOKEN_";

	/**
	 * 获取防止直接请求缓存
	 */
	public static final String REDIS_SECURITY_PREFIX = "SECURITY";

	/**
	 * 白名单IP缓存
	 */
	public static final String REDIS_WHITE_IP_PREFIX = "WHITE_IP";

	/**
	 * 获取计算公式是非答辩缓存
	 */
	public static final String REDIS_PROOF_PREFIX = "PROOF";

	/**
	 * 参数配置前缀
	 */
	public static final String REDIS_SYSTEM_PREFIX = "SYSTEM";

	/**
	 * 网站配置前缀
	 */
	public static final String REDIS_WEB_SITE_PREFIX = "WEB_SITE";

	/**
	 * 二维码扫描登录
	 */
	public static final String REDIS_QRCODE_LOGIN_PREFIX = "QRCODE_LOGIN";

	/**
	 * 行政区划前缀
	 */
	public static final String REDIS_REGIONS_PREFIX = "REGIONS";

	/**
	 * 行政区划子节点前缀
	 */
	public static final String REDIS_REGION_ITEM_PREFIX = "REGION_ITEM";

	/**
	 * 数据字典前缀
	 */
	public static final String REDIS_DATA_DICT_PREFIX = "DATA_DICT";

	/**
	 * 数据分组下字典项前缀
	 */
	public static final String REDIS_DATA_DICT_ITEM_PREFIX = "DATA_DICT_ITEM";

	/**
	 * 组织机构前缀
	 */
	public static final String REDIS_ORG_PREFIX = "ORG";

	/**
	 * 基础用户前缀
	 */
	public static final String REDIS_BASE_USER_PREFIX = "BASE_USER";

	/**
	 * 验证码前缀
	 */
	public static final String REDIS_CAPTCHA_PREFIX = "Captcha";

	/**
	 * 邮件配置缓存标识
	 */
	public static final String REDIS_EMAIL_SETTING_PREFIX = "EMAIL_SETTING";

	/**
	 * 在线用户前缀
	 */
	public static final String REDIS_ONLINE_USER_PREFIX = "ONLINE_USER";

	/**
	 * 系统参数配置前缀
	 */
	public static final String REDIS_SYSTEM_CONFIG_PREFIX = "CONFIG";

	/**
	 * 短信验证码前缀
	 */
	public static final String REDIS_SMS_CODE_PREFIX = "SMS_CODE";

	/**
	 * 岗位前缀
	 */
	public static final String REDIS_POST_PREFIX = "POST";

	/**
	 * 下载任务前缀
	 */
	public static final String REDIS_TASK_DOWNLOAD = "TASK:DOWNLOAD";

	/**
	 * 上传任务前缀
	 */
	public static final String REDIS_TASK_UPLOAD = "TASK:UPLOAD";

	/**
	 * 第三方应用配置前缀
	 */
	public static final String REDIS_THIRD_CONFIG_PREFIX = "THIRD_APPLICATION_CONFIG";

	/**
	 * 第三方支付应用配置前缀
	 */
	public static final String REDIS_THIRD_PAY_CONFIG_PREFIX = "THIRD_PAY_CONFIG";

	/**
	 * 文件目录配置前缀
	 */
	public static final String REDIS_FILE_CATALOG_CONFIG_PREFIX = "FILE_CATALOG_CONFIG";

	/**
	 * 系统文件列表且配置前缀
	 */
	public static final String REDIS_FILE_CONFIG_PREFIX = "FILE_LIST";

	/**
	 * 系统密码错误次数前缀
	 */
	public static final String REDIS_PASSWORD_ERROR_COUNT_PREFIX = "PASSWORD_ERROR_COUNT";

	/**
	 * 通知模板
	 */
	public static final String REDIS_NOTIFICATION_TYPE_PREFIX = "NOTIFICATION_TYPE";

	/**
	 * 通知模板配置
	 */
	public static final String REDIS_NOTIFICATION_CONFIG_PREFIX = "NOTIFICATION_CONFIG";

}
