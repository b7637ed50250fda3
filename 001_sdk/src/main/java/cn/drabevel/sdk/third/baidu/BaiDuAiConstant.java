/*
 * Translates error codes found in Baidu AI JSON replies into Chinese messages and wraps each reply
 * as a ThirdResult. analysisJson reads error_code and, for a non-zero code, looks up its text
 * through getCodeStatusMessage.
 */
package cn.drabevel.sdk.third.baidu;

import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.third.common.ThirdConstants;
import cn.drabevel.sdk.third.common.ThirdResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 百度AI常量类
 *
 */
public class BaiDuAiConstant extends ThirdConstants {

	private static final String ERROR_CODE = "error_code";

	/**
	 * ai提示类
	 * @param code
	 * @return
	 */
	public static String getCodeStatusMessage(Integer code) {
		// The table is rebuilt on every call and looked up by the code's decimal string, so a null
		// code throws and an unlisted code returns null.
		Map<String, String> codeStatus = new HashMap<>(2);

		codeStatus.put("SDK102", "读取图片文件错误");

		codeStatus.put("0", "操作成功");
		codeStatus.put("6", "无权限访问该用户数据，创建应用时未勾选相关接口");
		codeStatus.put("216015", "模块关闭");
		codeStatus.put("216100", "非法参数");
		codeStatus.put("216101", "参数数量不够");
		codeStatus.put("216102", "业务不支持");
		codeStatus.put("216103", "参数太长");
		codeStatus.put("216110", "APP ID不存在");
		codeStatus.put("216111", "非法用户ID");
		codeStatus.put("216200", "空的图片");
		codeStatus.put("216201", "图片格式错误");
		codeStatus.put("216202", "图片大小错误");
		codeStatus.put("216300", "DB错误");
		codeStatus.put("216400", "后端系统错误");
		codeStatus.put("216401", "内部错误");
		codeStatus.put("216500", "未知错误");
		codeStatus.put("216600", "身份证的ID格式错误");
		codeStatus.put("216601", "身份证的ID和名字不匹配");
		codeStatus.put("216630", "识别错误");
		codeStatus.put("216631", "识别银行卡错误（通常为检测不到银行卡）");
		codeStatus.put("216632", "unknown error");
		codeStatus.put("216633", "识别身份证错误（通常为检测不到身份证）");
		codeStatus.put("216634", "检测错误");
		codeStatus.put("216635", "获取mask图片错误");
		codeStatus.put("222202", "图片中没有人脸");
		codeStatus.put("222203", "无法解析人脸");
		codeStatus.put("282000", "业务逻辑层内部错误");
		codeStatus.put("282001", "业务逻辑层后端服务错误");
		codeStatus.put("282100", "图片压缩转码错误");
		return codeStatus.get(code.toString());
	}

	public static ThirdResult analysisJson(JSONObject json) throws Exception {
		Boolean success = false;
		String msg = null;

		// A reply without error_code counts as success; with it, only 0 succeeds. For example
		// 216201 yields 图片格式错误, while an unlisted 999 falls back to 错误码【999】.
		if (json.has(ERROR_CODE)) {

			Integer errorCode = json.getInt(ERROR_CODE);
			if (0 == errorCode) {
				success = true;
			}
			msg = BaiDuAiConstant.getCodeStatusMessage(json.getInt(ERROR_CODE));
			if (StringUtil.isNullOrEmpty(msg)) {
				msg = "错误码【" + errorCode + "】";
			}
		}
		else {
			success = true;
		}
		// On success the whole reply is passed on as its JSON text, the form analyzeOcr parses
		// back from getData().
		return success ? ThirdResult.ok(json.toString()) : ThirdResult.error(msg);
	}

}
