package cn.drabevel.sdk.core.base.constants;

/**
 * 基础常量类
 *
 *
 */
public class BaseConstants {

	/**
	 * NO
	 */
	public static final byte NO = 0;

	/**
	 * YES
	 */
	public static final byte YES = 1;

	/**
	 * SUCCESS
	 */
	public static final Integer SUCCESS = 200;

	/**
	 * FAIL
	 */
	public static final Integer FAIL = 0;

	/**
	 * HTTP默认端口
	 */
	public static final int HTTP_PORT_DEFAULT = 80;

	/**
	 * HTTPS默认端口
	 */
	public static final int HTTPS_PORT_DEFAULT = 443;

	/**
	 * HTTP_GET请求
	 */
	public static final String HTTP_REQUEST_TYPE_GET = "GET";

	/**
	 * HTTP_POST请求
	 */
	public static final String HTTP_REQUEST_TYPE_POST = "POST";

	/**
	 * HTTP
	 */
	public static final String NETWORKING_PROTOCOL_HTTP = "http";

	/**
	 * HTTPS
	 */
	public static final String NETWORKING_PROTOCOL_HTTPS = "https";

	/**
	 * 未知
	 */
	public static final String STRING_UNKNOWN = "unknown";

	/**
	 * 分页当前页参数
	 */
	public static final String PAGE_NUM = "page";

	/**
	 * 分页每页条数参数
	 */
	public static final String PAGE_SIZE = "limit";

	/**
	 * 系统默认语言zh
	 */
	public static final String DEFAULT_LANGUAGE = "zh";

	/**
	 * 系统响应OK
	 */
	public static final Integer STATUS_OK = 200;

	/**
	 * 系统响应NotFound
	 */
	public static final Integer STATUS_NOT_FOUND = 404;

	/**
	 * ACCESS_TOKEN
	 */
	public static final String ACCESS_TOKEN_HEADER_NAME = "Access-Token";

	/**
	 * Accept-Language
	 */
	public static final String ACCEPT_LANGUAGE_HEADER_NAME = "Accept-Language";

	/**
	 * USER_AGENT
	 */
	public static final String USER_AGENT_HEADER_NAME = "User-Agent";

	/**
	 * APP_ID_HEADER_NAME
	 */
	public static final String APP_ID_HEADER_NAME = "App-Id";

	/**
	 * APP_KEY_HEADER_NAME
	 */
	public static final String APP_KEY_HEADER_NAME = "App-Key";

	/**
	 * PROJECTS_ID_HEADER_NAME
	 */
	public static final String PROJECTS_ID_HEADER_NAME = "ProjectsId";

	/**
	 * Encrypt
	 */
	public static final String ENCRYPT_HEADER_NAME = "Encrypt";

	/**
	 * Sign
	 */
	public static final String SIGN_HEADER_NAME = "Sign";

	/**
	 * Application-Name
	 */
	public static final String APPLICATION_NAME_HEADER_NAME = "Application-Name";

	/**
	 * 省份标识
	 */
	public static final String REGION_LEVEL_PROVINCE = "province";

	/**
	 * 城市市
	 */
	public static final String REGION_LEVEL_CITY = "city";

	/**
	 * 县/区
	 */
	public static final String REGION_LEVEL_DISTRICT = "district";

	/**
	 * 街/镇
	 */
	public static final String REGION_LEVEL_STREET = "street";
	/**
	 * UTF8
	 */
	public static final String UTF8 = "UTF-8";
	/**
	 * GBK
	 */
	public static final String GBK = "GBK";

}
