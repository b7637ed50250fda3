/*
 * Logs an exception with its stack trace and turns it into a failed BaseResult, with code and
 * message from BaseResultEnum and the exception's message as data.
 */
package cn.drabevel.sdk.core.exception;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.enums.BaseResultEnum;
import cn.drabevel.sdk.core.exception.custom.BusinessException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异常处理工具类.
 */
public class ExceptionUtil {
	private static final Logger LOGGER = LoggerFactory.getLogger(ExceptionUtil.class);

	private ExceptionUtil() {
	}

	/**
	 * 异常转为失败结果：业务异常为 BUSINESS_ERROR，其余为 SYSTEM_ERROR，异常信息放入 data.
	 *
	 * @param e 异常
	 * @return BaseResult
	 */
	public static BaseResult formatException(Exception e) {
		LOGGER.error("发生异常", e);
		// Subclasses of BusinessException also count as business errors; every other exception is
		// a system error.
		BaseResultEnum resultEnum = e instanceof BusinessException ? BaseResultEnum.BUSINESS_ERROR
				: BaseResultEnum.SYSTEM_ERROR;
		return BaseResult.error(resultEnum, e.getLocalizedMessage());
	}

}
