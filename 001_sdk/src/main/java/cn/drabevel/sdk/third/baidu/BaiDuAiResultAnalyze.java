/*
 * Turns a successful ID-card OCR result into a flat map with English keys. analyzeOcr parses the
 * result's data as JSON, reads each Chinese field label under words_result and copies its words
 * text. It uses an empty string when a field is absent. A failed input result or any parsing error
 * yields an error result with a message instead.
 */
package cn.drabevel.sdk.third.baidu;

import cn.drabevel.sdk.third.common.ThirdResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 百度Ai数据解析类
 *
 */
public class BaiDuAiResultAnalyze {

	/**
	 * 文字识别默认参数名
	 */
	public static final String OCR_IDCARD_REAL_NAME = "姓名";

	public static final String OCR_IDCARD_REAL_NATION = "民族";

	public static final String OCR_IDCARD_ADDRESS = "住址";

	/**
	 * 识别身份证号码
	 */
	public static final String OCR_IDCARD_ID = "公民身份号码";

	public static final String OCR_IDCARD_BIRTHDAY = "出生";

	public static final String OCR_IDCARD_SEX = "性别";

	public static final String OCR_IDCARD_EXPIRATION_DATE = "失效日期";

	public static final String OCR_IDCARD_ISSUE_OFFICE = "签发机关";

	public static final String OCR_IDCARD_ISSUE_DATE = "签发日期";

	/**
	 * 处理身份证识别结果
	 * @param thirdResult
	 * @return
	 */
	public static ThirdResult analyzeOcr(ThirdResult thirdResult) {
		// Filled with one string entry per field, keyed realName, nation, birthday, address, ID,
		// sex, expirationDate, issueOffice and issueDate.
		Map map = new HashMap<>(2);
		boolean success = false;
		String message = null;
		try {
			if (thirdResult.isSuccess()) {
				// getData() must hold the reply's JSON text, as analysisJson produces; a missing
				// words_result throws and is reported through the catch below.
				JSONObject json = new JSONObject(thirdResult.getData().toString());
				JSONObject wordsResult = json.getJSONObject("words_result");
				// isNull is true both for an absent key and for a JSON null, so either case yields
				// an empty string; a present entry without a words string still throws.
				if (wordsResult.isNull(OCR_IDCARD_REAL_NAME)) {
					map.put("realName", "");
				}
				else {
					map.put("realName", wordsResult.getJSONObject(OCR_IDCARD_REAL_NAME).getString("words"));
				}

				if (wordsResult.isNull(OCR_IDCARD_REAL_NATION)) {
					map.put("nation", "");
				}
				else {
					map.put("nation", wordsResult.getJSONObject(OCR_IDCARD_REAL_NATION).getString("words"));
				}

				if (wordsResult.isNull(OCR_IDCARD_BIRTHDAY)) {
					map.put("birthday", "");
				}
				else {
					map.put("birthday", wordsResult.getJSONObject(OCR_IDCARD_BIRTHDAY).getString("words"));
				}

				if (wordsResult.isNull(OCR_IDCARD_ADDRESS)) {
					map.put("address", "");
				}
				else {
					map.put("address", wordsResult.getJSONObject(OCR_IDCARD_ADDRESS).getString("words"));
				}

				if (wordsResult.isNull(OCR_IDCARD_ID)) {
					map.put("ID", "");
				}
				else {
					map.put("ID", wordsResult.getJSONObject(OCR_IDCARD_ID).getString("words"));
				}

				if (wordsResult.isNull(OCR_IDCARD_SEX)) {
					map.put("sex", "");
				}
				else {
					map.put("sex", wordsResult.getJSONObject(OCR_IDCARD_SEX).getString("words"));
				}

				if (wordsResult.isNull(OCR_IDCARD_EXPIRATION_DATE)) {
					map.put("expirationDate", "");
				}
				else {
					map.put("expirationDate", wordsResult.getJSONObject(OCR_IDCARD_EXPIRATION_DATE).getString("words"));
				}

				if (wordsResult.isNull(OCR_IDCARD_ISSUE_OFFICE)) {
					map.put("issueOffice", "");
				}
				else {
					map.put("issueOffice", wordsResult.getJSONObject(OCR_IDCARD_ISSUE_OFFICE).getString("words"));
				}

				if (wordsResult.isNull(OCR_IDCARD_ISSUE_DATE)) {
					map.put("issueDate", "");
				}
				else {
					map.put("issueDate", wordsResult.getJSONObject(OCR_IDCARD_ISSUE_DATE).getString("words"));
				}

				// Set only after every field is copied, so a failure partway through returns an
				// error and the partial map is discarded.
				success = true;
			}
			else {
				message = thirdResult.getMessage();
			}
		}
		catch (Exception e) {
			// The exception text becomes the error message, which can be null for exceptions
			// created without one.
			message = e.getLocalizedMessage();
		}
		return success ? ThirdResult.ok(map) : ThirdResult.error(message);
	}

}
