/*
 * Holds one text-length rule for a spreadsheet column and has no setters.
 * ExcelUtil.textLengthCheck takes a list of these. With minimum 2 and maximum 4 and no message,
 * the written check shows a default error text that names both bounds.
 */
package cn.drabevel.sdk.core.util.excel.model;

/**
 * 单元格文本长度校验：列索引（从1开始）、最小与最大长度、错误提示（可为空）.
 */
public class TextLengthCheckModel {

	/**
	 * 列索引
	 */
	private int columnIndex;

	/**
	 * 最小长度
	 */
	private int minLength;

	/**
	 * 最大长度
	 */
	private int maxLength;

	/**
	 * 错误提示
	 */
	private String errorMsg;

	/**
	 * errorMsg stays null. Neither constructor checks the bounds, so a minLength above maxLength
	 * is stored as given.
	 */
	public TextLengthCheckModel(int columnIndex, int minLength, int maxLength) {
		this(columnIndex, minLength, maxLength, null);
	}

	public TextLengthCheckModel(int columnIndex, int minLength, int maxLength, String errorMsg) {
		this.columnIndex = columnIndex;
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.errorMsg = errorMsg;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public int getMinLength() {
		return minLength;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

}
