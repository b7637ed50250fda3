/*
 * Builds WeChat-module results on top of BaseResult through static factories; the constructors are
 * private, so callers must use ok or error, which fix the success flag to true or false.
 */
package cn.drabevel.sdk.third.wx.core.common;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.enums.BaseResultEnum;

public class WeChatCommonResult extends BaseResult {

	/**
	 * 信息返回提示方法
	 * @param isSuccess
	 * @param statusCode
	 * @param message
	 * @param data
	 */
	private WeChatCommonResult(boolean isSuccess, int statusCode, String message, Object data) {
		super(isSuccess, statusCode, message, data);
	}

	/**
	 * 信息返回提示方法
	 * @param isSuccess
	 * @param baseResultEnum
	 * @param data
	 */
	private WeChatCommonResult(Boolean isSuccess, BaseResultEnum baseResultEnum, Object data) {
		super(isSuccess, baseResultEnum, data);
	}

	public static WeChatCommonResult ok(Object data) {
		return new WeChatCommonResult(true, BaseResultEnum.SUCCESS, data);
	}

	/**
	 * Copies code, message and data from another result into a new failed one, whatever that
	 * result's own success flag was.
	 */
	public static WeChatCommonResult error(BaseResult baseResult) {
		return new WeChatCommonResult(false, baseResult.getCode(), baseResult.getMessage(), baseResult.getData());
	}

	/**
	 * A BaseResult argument binds to the more specific overload above, not here; any other object
	 * gets the generic FAILED status.
	 */
	public static WeChatCommonResult error(Object data) {
		return new WeChatCommonResult(false, BaseResultEnum.FAILED, data);
	}

	public static WeChatCommonResult error(BaseResultEnum baseResultEnum, Object data) {
		return new WeChatCommonResult(false, baseResultEnum, data);
	}

}
