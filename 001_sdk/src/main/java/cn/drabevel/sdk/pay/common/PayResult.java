/*
 * Builds success and failure results on top of BaseResult only through static factories, since
 * both constructors are private.
 */
package cn.drabevel.sdk.pay.common;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.base.BaseResultEnum;

/**
 * 第三方支付响应结果定义
 * 
 */
public class PayResult extends BaseResult {

	private PayResult(Boolean success, BaseResultEnum baseResultEnum, Object data) {
		super(success, baseResultEnum, data);
	}

	private PayResult(boolean success, int code, String message, Object data) {
		super(success, code, message, data);
	}

	public static PayResult ok(Object data) {
		return new PayResult(Boolean.TRUE, BaseResultEnum.SUCCESS, data);
	}

	/**
	 * Copies code, message and data from another result but always marks the new one as failed,
	 * ignoring that result's own success value.
	 */
	public static PayResult error(BaseResult baseResult) {
		return new PayResult(Boolean.FALSE, baseResult.getCode(), baseResult.getMessage(), baseResult.getData());
	}

	public static PayResult error(Object data) {
		return new PayResult(Boolean.FALSE, BaseResultEnum.FAILED, data);
	}

	public static PayResult error(PayResultConstants payResultConstants, Object data) {
		return new PayResult(Boolean.FALSE, payResultConstants.getCode(), payResultConstants.getMessage(), data);
	}

}
