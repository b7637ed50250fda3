/*
 * Known file extensions, each name including the leading dot, so FILE_EXT_CSV gives .csv.
 */
package cn.drabevel.sdk.core.enums;

/**
 * 文件扩展名枚举，名称带点.
 */
public enum FileExtEnum {

	FILE_EXT_XLSX(".xlsx"), FILE_EXT_XLS(".xls"), FILE_EXT_CSV(".csv"), FILE_EXT_JSON(".json");

	private final String name;

	FileExtEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
