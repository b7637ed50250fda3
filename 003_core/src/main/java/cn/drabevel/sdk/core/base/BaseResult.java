/*
 * Uniform response envelope carrying a success flag, a numeric code, a message and a payload. The
 * static factories take code and message from BaseResultEnum or accept them directly. The
 * no-argument constructor and setters allow bean-style population.
 */
package cn.drabevel.sdk.core.base;

import cn.drabevel.sdk.core.enums.BaseResultEnum;

import java.io.Serializable;

/**
 * 统一响应结果.
 * 失败时 error(x) 保留 FAILED 的代码与信息，x 放入 data.
 */
public class BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;

	private int code;

	private String message;

	private Object data;

	public BaseResult() {
	}

	public BaseResult(boolean success, int code, String message, Object data) {
		this.success = success;
		this.code = code;
		this.message = message;
		this.data = data;
	}

	public BaseResult(Boolean success, BaseResultEnum baseResultEnum, Object data) {
		// Boolean.TRUE.equals turns a null success into false, so only an explicit TRUE marks
		// success.
		this(Boolean.TRUE.equals(success), baseResultEnum.getCode(), baseResultEnum.getMessage(), data);
	}

	public static BaseResult ok() {
		// Same as ok(data) with null data: SUCCESS's code and message and an empty payload.
		return ok(null);
	}

	public static BaseResult ok(Object data) {
		return new BaseResult(true, BaseResultEnum.SUCCESS, data);
	}

	public static BaseResult error(Object data) {
		return new BaseResult(false, BaseResultEnum.FAILED, data);
	}

	/**
	 * Keeps FAILED's code but replaces its message; for example error("not found", id) gives
	 * success false, FAILED's code, message not found and data id.
	 */
	public static BaseResult error(String message, Object data) {
		return new BaseResult(false, BaseResultEnum.FAILED.getCode(), message, data);
	}

	/**
	 * Code and message are taken as given, so callers can report codes that BaseResultEnum does
	 * not define.
	 */
	public static BaseResult error(int code, String message, Object data) {
		return new BaseResult(false, code, message, data);
	}

	public static BaseResult error(BaseResultEnum baseResultEnum, Object data) {
		return new BaseResult(false, baseResultEnum, data);
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

}
