/*
 * Holds a column index and the list of values offered as a dropdown choice for that column.
 */
package cn.drabevel.sdk.core.util.excel.model;

import java.util.List;

public class DropdownModel {

	/**
	 * 列索引
	 */
	private int columnIndex;

	/**
	 * 下拉列表数据源
	 */
	private List<String> dropdownValues;

	public DropdownModel(int columnIndex, List<String> dropdownValues) {
		this.columnIndex = columnIndex;
		this.dropdownValues = dropdownValues;
	}

	public int getColumnIndex() {
		// The index is checked only when read, not when set, so new DropdownModel(0, values) is
		// built without error and getColumnIndex then throws; 1 is the smallest accepted value.
		if (columnIndex < 1) {
			throw new IllegalArgumentException("columnIndex must be greater than 0");
		}
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public List<String> getDropdownValues() {
		return dropdownValues;
	}

	public void setDropdownValues(List<String> dropdownValues) {
		this.dropdownValues = dropdownValues;
	}

}
