/*
 * Turns table data into JSON, CSV, XLS or XLSX bytes and sends them to an HTTP response as a
 * download. exportByType stores the result of getExportBytesByType on the transfer object and
 * passes it to exportByBytes. exportByBytes sends a JSON error body instead of a file when the
 * bytes are null. The one shared instance holds no state.
 */
package cn.drabevel.sdk.framework.util;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.enums.ContentTypeEnum;
import cn.drabevel.sdk.core.enums.FileExtEnum;
import cn.drabevel.sdk.core.enums.HeaderEnum;
import cn.drabevel.sdk.core.util.http.ResponseUtil;
import cn.drabevel.sdk.framework.pojo.dto.export.ExportTransferDataDto;
import cn.idev.excel.FastExcelFactory;
import cn.idev.excel.support.ExcelTypeEnum;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * 导出工具类：按类型（csv、xls、xlsx、json）生成文件字节并输出.
 */
public class ExportUtil {

	private static final ExportUtil INSTANCE = new ExportUtil();

	private ExportUtil() {
	}

	public static ExportUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * 按类型生成文件字节；表头与数据列数不一致或类型不支持时为null.
	 */
	public byte[] getExportBytesByType(ExportTransferDataDto dto) {
		List<String> headerNames = dto.getHeaderNames();
		// Each row must have as many cells as there are headers. A row of 3 values under 2 headers
		// makes the whole export null, before the type is looked at.
		for (List<Object> row : dto.getValues()) {
			if (row.size() != headerNames.size()) {
				return null;
			}
		}
		String exportType = dto.getExportType();
		if ("json".equals(exportType)) {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (List<Object> row : dto.getValues()) {
				// LinkedHashMap keeps the column order in each JSON object. If two headers share a
				// name, the later column's value replaces the earlier one.
				Map<String, Object> map = new LinkedHashMap<>();
				for (int i = 0; i < headerNames.size(); i++) {
					map.put(headerNames.get(i), row.get(i));
				}
				rows.add(map);
			}
			return JSON.toJSONString(rows).getBytes(StandardCharsets.UTF_8);
		}
		// Names must match exactly in lower case, so XLSX or any unknown name gives null.
		ExcelTypeEnum excelType = "csv".equals(exportType) ? ExcelTypeEnum.CSV
				: "xls".equals(exportType) ? ExcelTypeEnum.XLS : "xlsx".equals(exportType) ? ExcelTypeEnum.XLSX : null;
		if (null == excelType) {
			return null;
		}
		List<List<String>> head = new ArrayList<>();
		// Each header name becomes a column head one row deep.
		headerNames.forEach(name -> head.add(List.of(name)));
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		FastExcelFactory.write(os).excelType(excelType).head(head)
				.sheet(null == dto.getTitle() ? "Sheet1" : dto.getTitle()).doWrite(dto.getValues());
		return os.toByteArray();
	}

	/**
	 * 生成文件字节并输出.
	 */
	public void exportByType(HttpServletResponse response, ExportTransferDataDto dto) throws IOException {
		dto.setBytes(getExportBytesByType(dto));
		exportByBytes(response, dto);
	}

	/**
	 * 以附件输出文件字节（文件名、内容类型按导出类型）；无字节时输出JSON错误.
	 */
	public void exportByBytes(HttpServletResponse response, ExportTransferDataDto dto) throws IOException {
		byte[] bytes = dto.getBytes();
		if (null == bytes) {
			ResponseUtil.writeJson(response, BaseResult.error("标题列数与数值列数不匹配或不支持的导出格式！"));
			return;
		}
		String exportType = dto.getExportType();
		// xls and xlsx share the Excel content type; only json and csv get their own.
		String contentType = "json".equals(exportType) ? ContentTypeEnum.APPLICATION_JSON.getName()
				: "csv".equals(exportType) ? ContentTypeEnum.APPLICATION_CSV.getName()
						: ContentTypeEnum.APPLICATION_EXCEL.getName();
		// The extension constant is found by name, so xlsx looks up FILE_EXT_XLSX. A type with no
		// such constant makes valueOf throw IllegalArgumentException.
		String fileExt = FileExtEnum.valueOf("FILE_EXT_" + exportType.toUpperCase()).getName();
		// URLEncoder writes spaces as +, so they are changed to %20, turning "a b" into a%20b. The
		// same encoded name fills both the plain filename and the UTF-8 filename* parameters.
		String fileName = URLEncoder.encode(dto.getFileName() + fileExt, StandardCharsets.UTF_8).replace("+", "%20");
		response.setContentType(contentType);
		response.setHeader(HeaderEnum.HEADER_CONTENT_DISPOSITION.getName(),
				"attachment;filename=" + fileName + ";filename*=UTF-8''" + fileName);
		response.setHeader(HeaderEnum.HEADER_DOWNLOAD_FILENAME.getName(), fileName);
		response.setContentLength(bytes.length);
		response.getOutputStream().write(bytes);
		response.getOutputStream().flush();
	}

}
