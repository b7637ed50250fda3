/*
 * Carries one export in one of two forms, chosen by the constructor. The first form holds table
 * data (headers, rows, type, total) for ExportUtil to render. The second holds bytes that were
 * already generated. ExportUtil.exportByType fills bytes from the table data and then writes them
 * to the response.
 */
package cn.drabevel.sdk.framework.pojo.dto.export;

import java.util.List;

/**
 * 导出数据：文件名、标题、表头、数据行、导出类型、总数，及生成的文件字节.
 */
public class ExportTransferDataDto {

	private String fileName;

	private String title;

	private List<String> headerNames;

	private List<List<Object>> values;

	private String exportType;

	private long total;

	private byte[] bytes;

	public ExportTransferDataDto(String fileName, String title, List<String> headerNames, List<List<Object>> values,
			String exportType, long total) {
		this.fileName = fileName;
		this.title = title;
		this.headerNames = headerNames;
		this.values = values;
		this.exportType = exportType;
		this.total = total;
	}

	/**
	 * This form leaves title, headers and values null. It suits exportByBytes, but not
	 * getExportBytesByType, which reads the headers and rows.
	 */
	public ExportTransferDataDto(String fileName, byte[] bytes, String exportType) {
		this.fileName = fileName;
		this.bytes = bytes;
		this.exportType = exportType;
	}

	public String getFileName() {
		return fileName;
	}

	public String getTitle() {
		return title;
	}

	public List<String> getHeaderNames() {
		return headerNames;
	}

	public List<List<Object>> getValues() {
		return values;
	}

	public String getExportType() {
		return exportType;
	}

	public void setExportType(String exportType) {
		this.exportType = exportType;
	}

	public long getTotal() {
		return total;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

}
