/*
 * Unchecked error for business-rule failures; ExceptionUtil reports it as BUSINESS_ERROR.
 */
package cn.drabevel.sdk.core.exception.custom;

/**
 * 业务异常.
 */
public class BusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BusinessException(String message) {
		super(message);
	}

}
