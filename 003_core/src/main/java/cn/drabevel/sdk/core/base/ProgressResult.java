/*
 * Describes the state of an asynchronous task in one of three shapes built by the static out
 * factories. A bare status comes from any ProgressResultEnum, a progress value is filed under
 * PROGRESS_PROGRESS_ENUM, and a finished export is filed under PROGRESS_STREAM_ENUM with file
 * name, export type and bytes. Fields have no setters, so only these factories fill them.
 */
package cn.drabevel.sdk.core.base;

import cn.drabevel.sdk.core.enums.ProgressResultEnum;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 异步任务进度：状态代码、信息、进度值；导出完成时带文件.
 */
public class ProgressResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private String message;

	private Double progress;

	private boolean file;

	private String exportType;

	private String fileName;

	/**
	 * The bytes are skipped by fastjson and by Java serialization, so the JSON carries only file
	 * metadata and the content must be read through getBytes.
	 */
	@JSONField(serialize = false)
	private transient byte[] bytes;

	public static ProgressResult out(ProgressResultEnum progressResultEnum) {
		// Uses the enum's own message as the text.
		return out(progressResultEnum, progressResultEnum.getMessage());
	}

	public static ProgressResult out(ProgressResultEnum progressResultEnum, String message) {
		ProgressResult progressResult = new ProgressResult();
		progressResult.code = progressResultEnum.getCode();
		progressResult.message = message;
		return progressResult;
	}

	/**
	 * 进度值及信息.
	 */
	public static ProgressResult out(Double progress, String message) {
		// Reuses the status factory, so the code is PROGRESS_PROGRESS_ENUM's while the message is
		// the caller's.
		ProgressResult progressResult = out(ProgressResultEnum.PROGRESS_PROGRESS_ENUM, message);
		progressResult.progress = progress;
		return progressResult;
	}

	/**
	 * 导出完成的文件.
	 */
	public static ProgressResult out(String exportType, String fileName, byte[] bytes) {
		ProgressResult progressResult = out(ProgressResultEnum.PROGRESS_STREAM_ENUM);
		progressResult.file = true;
		progressResult.exportType = exportType;
		progressResult.fileName = fileName;
		progressResult.bytes = bytes;
		return progressResult;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Double getProgress() {
		return progress;
	}

	public boolean isFile() {
		return file;
	}

	public String getExportType() {
		return exportType;
	}

	public String getFileName() {
		return fileName;
	}

	public byte[] getBytes() {
		return bytes;
	}

}
