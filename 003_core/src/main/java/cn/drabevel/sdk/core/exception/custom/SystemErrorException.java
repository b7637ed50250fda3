/*
 * Unchecked error built from a message or a wrapped cause; ExceptionUtil reports it as
 * SYSTEM_ERROR.
 */
package cn.drabevel.sdk.core.exception.custom;

/**
 * 系统异常.
 */
public class SystemErrorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SystemErrorException(String message) {
		super(message);
	}

	public SystemErrorException(Throwable cause) {
		super(cause);
	}

}
