/*
 * Wraps the outcome of a WeChat call in the BaseResult shape through static factories. The
 * constructors are private, so every instance comes from ok or one of the error overloads, and
 * each factory fixes the success flag itself.
 */
package cn.drabevel.sdk.third.wechat.common;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.enums.BaseResultEnum;

/**
 * 微信接口响应结果处理.
 *
 *
 */
public class WeChatCommonResult extends BaseResult {

	private WeChatCommonResult(boolean success, int code, String message, Object data) {
		super(success, code, message, data);
	}

	private WeChatCommonResult(Boolean success, BaseResultEnum baseResultEnum, Object data) {
		super(success, baseResultEnum, data);
	}

	/**
	 * 成功.
	 *
	 * @param data
	 * @return
	 */
	public static WeChatCommonResult ok(Object data) {
		return new WeChatCommonResult(true, BaseResultEnum.SUCCESS, data);
	}

	/**
	 * 失败.
	 *
	 * @param baseResult
	 * @return
	 */
	public static WeChatCommonResult error(BaseResult baseResult) {
		// Copies the code, message and data of another result but always sets success to false,
		// whatever that result's own flag is.
		return new WeChatCommonResult(false, baseResult.getCode(), baseResult.getMessage(), baseResult.getData());
	}

	/**
	 * 失败.
	 *
	 * @param data
	 * @return
	 */
	public static WeChatCommonResult error(Object data) {
		// Uses the generic FAILED definition. WeiXinMiniprogramCommonConstants passes the error
		// message string here as the data.
		return new WeChatCommonResult(false, BaseResultEnum.FAILED, data);
	}

	/**
	 * 根据 错误定义进行返回.
	 *
	 * @param baseResultEnum
	 * @param data
	 * @return WeChatCommonResult
	 */
	public static WeChatCommonResult error(BaseResultEnum baseResultEnum, Object data) {
		return new WeChatCommonResult(Boolean.FALSE, baseResultEnum, data);
	}

}
