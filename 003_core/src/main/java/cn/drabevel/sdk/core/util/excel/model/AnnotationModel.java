/*
 * Immutable pair of a column index and the text of a header comment for that column, both fixed by
 * the constructor.
 */
package cn.drabevel.sdk.core.util.excel.model;

/**
 * 表头批注：列索引（从1开始）与批注内容.
 */
public class AnnotationModel {

	/**
	 * 列索引
	 */
	private int columnIndex;

	/**
	 * 批注内容
	 */
	private String content;

	public AnnotationModel(int columnIndex, String content) {
		this.columnIndex = columnIndex;
		this.content = content;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public String getContent() {
		return content;
	}

}
