package cn.drabevel.sdk.core.util.excel.core;

import cn.drabevel.sdk.core.base.BaseResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * execl 操作类接口
 */
public interface ExcelService {

	/**
	 * 加载Excel文件
	 * @param filePath
	 */
	void load(String filePath);

	/**
	 * 加载Excel文件2
	 * @param inputStream
	 */
	void load(InputStream inputStream);

	/**
	 * 获取Excel数据流
	 * @return
	 * @throws IOException
	 */
	InputStream getInputStream() throws IOException;

	/**
	 * 读取Excel
	 * @param sheetIndex
	 * @param headRowIndex
	 * @param dataRowIndex
	 * @param parameter
	 * @return
	 */
	BaseResult readExcel(Integer sheetIndex, Integer headRowIndex, Integer dataRowIndex, Map<String, String> parameter);

	/**
	 * 读取Excel
	 * @param sheetName
	 * @param headRowIndex
	 * @param dataRowIndex
	 * @param parameter
	 * @return
	 */
	BaseResult readExcel(String sheetName, Integer headRowIndex, Integer dataRowIndex, Map<String, String> parameter);

	/**
	 * 写入Excel并获取数据流
	 *
	 * @param filePath
	 * @param fileName
	 * @param headList
	 * @param dataList
	 */
	ByteArrayInputStream getWriteExcelByteArrayInputStream(String filePath, String fileName, List<String> headList,
			List<List<String>> dataList);

	/**
	 * 写入Excel并获取数据
	 *
	 * @param filePath
	 * @param fileName
	 * @param headList
	 * @param dataList
	 */
	byte[] getWriteExcelBytes(String filePath, String fileName, List<String> headList, List<List<String>> dataList);

	/**
	 * 生成表头的Excel文件
	 * @param filePath
	 * @param fileName
	 * @param sheetName
	 * @param sheetTitle
	 * @param headList
	 * @param dataList
	 */
	BaseResult writeExcel(String filePath, String fileName, String sheetName, String sheetTitle, List<String> headList,
			List<List<String>> dataList);

	/**
	 * 导出excel文件
	 * @param response
	 * @param fileName
	 * @param sheetTitle
	 * @param headList
	 * @param dataList
	 */
	void writeExcel(OutputStream response, String fileName, String sheetTitle, List<String> headList,
			List<List<String>> dataList);

	/**
	 * 写入excel文件
	 * @param fileName
	 * @param sheetName
	 * @param position
	 * @param headList
	 * @param dataList
	 */
	void writeExcel(String fileName, String sheetName, Integer position, List<String> headList,
			List<List<String>> dataList);

	/**
	 * 保存数据结束并关闭流
	 * @param outputStream
	 */
	void writeAndClose(OutputStream outputStream);

	/**
	 * 获取sheet名称列表
	 * @return
	 */
	List<String> getSheetNames();

}
