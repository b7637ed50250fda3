/*
 * Holds shared constants for the Excel utilities; construction is blocked.
 */
package cn.drabevel.sdk.core.util.excel.core;

/**
 * Excel 工具类常量
 */
public class ExcelConstants {

	private ExcelConstants() {

	}

	/**
	 * 最大行数
	 */
	public static final Integer MAX_ROWS_COUNT = 1048573;

}
