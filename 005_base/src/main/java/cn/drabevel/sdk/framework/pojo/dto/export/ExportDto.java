/*
 * Request parameters for an export. The type name is required by bean validation. The template and
 * async flags are Boolean objects, so they stay null when the client leaves them out.
 */
package cn.drabevel.sdk.framework.pojo.dto.export;

import javax.validation.constraints.NotBlank;

/**
 * 导出参数.
 */
public class ExportDto {

	/**
	 * 导出类型：csv、xls、xlsx、json
	 */
	@NotBlank(message = "导出类型[exportType]不能为空")
	private String exportType;

	/**
	 * 是否下载模板
	 */
	private Boolean template;

	/**
	 * 是否异步导出
	 */
	private Boolean async;

	public String getExportType() {
		return exportType;
	}

	public void setExportType(String exportType) {
		this.exportType = exportType;
	}

	public Boolean getTemplate() {
		return template;
	}

	public void setTemplate(Boolean template) {
		this.template = template;
	}

	public Boolean getAsync() {
		return async;
	}

	public void setAsync(Boolean async) {
		this.async = async;
	}

}
