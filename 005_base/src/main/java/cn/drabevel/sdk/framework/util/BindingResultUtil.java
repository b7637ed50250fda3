/*
 * Turns a Spring BindingResult into a BaseResult. No errors gives success. Otherwise it is a
 * parameter-check failure whose data joins every error's default message.
 */
package cn.drabevel.sdk.framework.util;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.enums.BaseResultEnum;

import java.util.stream.Collectors;

import org.springframework.validation.BindingResult;

/**
 * 参数校验结果工具类.
 */
public class BindingResultUtil {

	private BindingResultUtil() {
	}

	/**
	 * 无错误为成功；有错误时 data 为各错误信息，以分号连接.
	 */
	public static BaseResult format(BindingResult bindingResult) {
		if (!bindingResult.hasErrors()) {
			return BaseResult.ok();
		}
		// Two errors with messages A and B give the data "A;B". A null default message appears as
		// the text null.
		return BaseResult.error(BaseResultEnum.PARAM_CHECK_FAILED, bindingResult.getAllErrors().stream()
				.map(error -> error.getDefaultMessage()).collect(Collectors.joining(";")));
	}

}
