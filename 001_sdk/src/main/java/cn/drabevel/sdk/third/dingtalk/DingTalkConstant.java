/*
 * Holds the DingTalk open API host, its endpoint paths and some error texts, and turns a raw JSON
 * response body into a ThirdResult. analysisHttpResponse parses the body and looks up a readable
 * message for its errcode through getCodeStatusMessage. It returns ok, wrapping the whole parsed
 * object, only when errcode equals SUCCESS_STATUS (0); every other case becomes an error carrying
 * that message.
 */
package cn.drabevel.sdk.third.dingtalk;

import cn.drabevel.sdk.third.common.ThirdResult;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 钉钉常量管理.
 *
 *
 */

public class DingTalkConstant {

	/**
	 * 状态成功码.
	 */
	public static final Integer SUCCESS_STATUS = 0;

	/**
	 * JSON field whose integer value alone decides success in analysisHttpResponse.
	 */
	private static final String ERRCODE_KEY = "errcode";

	/**
	 * Ends with a slash, so the relative paths below, which have no leading slash, form a full URL
	 * by simple concatenation.
	 */
	public static final String DING_TALK_SERVER_HOST = "https://oapi.dingtalk.com/";

	/**
	 * 获取access_token.
	 */
	public static final String GET_TOKEN = "gettoken";

	/**
	 * 获取部门列表.
	 */
	public static final String GET_DEPARTMENT_LIST = "department/list";

	/**
	 * 获取部门用户.
	 */
	public static final String GET_USER_LIST = "user/simplelist";

	/**
	 * 获取部门用户详情(分页).
	 */
	public static final String GET_USER_LIST_BY_PAGE = "user/listbypage";

	/**
	 * 查询企业角色组列表.
	 */
	public static final String GET_ROLE_LIST = "topapi/role/list";

	/**
	 * 获取角色下的员工列表.
	 */
	public static final String GET_ROLE_USER_LIST = "topapi/role/simplelist";

	/**
	 * 获取日志列表.
	 */
	public static final String GET_REPORT_LIST = "topapi/report/list";

	/**
	 * 公共请求头信息.
	 *
	 * @return headers
	 */
	public static Map<String, String> commonHeaders() {
		// Returns a new empty map on each call, so a caller can add headers without touching any
		// other caller's map.
		return new HashMap<>(2);
	}

	/**
	 * 获取状态消息文案.
	 *
	 * @param code
	 * @return
	 */
	public static String getCodeStatusMessage(Integer code) {
		// The map is rebuilt on every call, and any code not listed, including null, returns null.
		Map<Integer, String> codeStatus = new HashMap<>(2);
		codeStatus.put(0, "请求成功");
		codeStatus.put(40001, "获取access_token时Secret错误,或者access_token无效");
		codeStatus.put(40068, "不合法的偏移量,偏移量必须大于0");
		codeStatus.put(60020, "访问ip不在白名单之中");
		return codeStatus.get(code);
	}

	/**
	 * 分析http请求响应.
	 *
	 * @param responseResult
	 * @return
	 */
	public static ThirdResult analysisHttpResponse(String responseResult) {
		Boolean success = false;
		// For example, {"errcode":40068} gives an error result with the offset message, and
		// {"errcode":0,...} gives ok with the whole object as data. A body with no errcode gives
		// an error whose message is null.
		JSONObject json = JSONObject.parseObject(responseResult);
		String message = getCodeStatusMessage(json.getInteger(ERRCODE_KEY));
		if (SUCCESS_STATUS.equals(json.getInteger(ERRCODE_KEY))) {
			success = true;
		}
		if (success) {
			return ThirdResult.ok(json);
		} else {
			return ThirdResult.error(message);
		}
	}

}
