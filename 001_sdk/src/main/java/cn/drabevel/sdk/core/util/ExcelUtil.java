package cn.drabevel.sdk.core.util;

import com.alibaba.fastjson.JSONObject;

import java.io.FileInputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Excel处理类
 *
 */

public class ExcelUtil {

	/**
	 * Shared by every caller: the last load call decides which file both readExcel and
	 * getSheetNames open.
	 */
	private static String fileName;

	/**
	 * 读取文件
	 * @param file  文件全路径
	 */
	public static void load(String file) {
		fileName = file;
	}
	/**
	 * 获取指定单元格的值
	 * @param row
	 *            Row 对象
	 * @param cellNum
	 *            单元格列数
	 * @return 单元格的值
	 */
	public static String getCellValue(Row row, int cellNum) {
		// A null row or null cell surfaces as a NullPointerException and is returned as "", so
		// missing cells read as empty text.
		try {
			Cell cell = row.getCell(cellNum);

			try {
				// Date-formatted numeric cells come back as yyyy-MM-dd, and the time of day is
				// dropped.
				if (HSSFDateUtil.isCellDateFormatted(cell)) {
					double d = cell.getNumericCellValue();

					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					return sdf.format(HSSFDateUtil.getJavaDate(d));
				} else {
					// The cell is forced to string type first, so the numeric branch below is
					// reached only if that conversion leaves the type unchanged.
					cell.setCellType(Cell.CELL_TYPE_STRING);

					if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
						return cell.getStringCellValue();
					} else if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
						return String.valueOf((int) cell.getNumericCellValue());
					} else {
						return "";
					}
				}
			} catch (IllegalStateException e) {
				// If the date check throws, the same string conversion is retried without the date
				// branch.
				cell.setCellType(Cell.CELL_TYPE_STRING);

				if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
					return cell.getStringCellValue();
				} else if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
					return String.valueOf((int) cell.getNumericCellValue());
				} else {
					return "";
				}
			} catch (NullPointerException e) {
				return "";
			}
		} catch (NullPointerException e) {
			return "";
		}
	}

	/**
	 * 标题解析
	 * @param headerRow
	 *            Row
	 * @param headerTitleMap
	 *            标题Map
	 * @return boolean
	 */
	public static boolean judgmentHeader(Row headerRow, Map<String, String> headerTitleMap) {
		boolean flag = true;
		Integer count = 0;
		for (Entry<String, String> entry : headerTitleMap.entrySet()) {
			// Columns are matched in the map's iteration order, starting at column 0, so the order
			// is only defined for an ordered map such as LinkedHashMap. An empty map always
			// passes.
			if (!getCellValue(headerRow, count).equals(entry.getValue())) {
				flag = false;
				break;
			} else {
				count++;
			}
		}
		return flag;
	}
	/**
	 *
	 *
	 * excel 数据读取
	 *
	 * @param sheetName
	 *            Sheet
	 * @param firstHeaderRow
	 *            标题头行号
	 * @param firstDataRow
	 *            数据起始行号
	 * @param headerTitleMap
	 *            数据Map
	 * @throws Exception
	 *            Exception
	 * @return Map
	 */
	public static Map<String, Object> readExcel(String sheetName, Integer firstHeaderRow, Integer firstDataRow, Map<String, String> headerTitleMap)
			throws Exception {
		// The result always holds flag and msg. Result is present only when the header matched,
		// and msg stays null in that case.
		Map<String, Object> map = new HashMap<>(2);
		boolean flag = true;
		String msg = null;
		// 获取excel
		try (FileInputStream in = new FileInputStream(fileName); Workbook wb = WorkbookFactory.create(in)) {
			// 获取指定名称的sheet页
			Sheet sheet = wb.getSheet(sheetName);
			// A missing sheet fails the check; a missing header row reads as all "" through
			// getCellValue, so it fails the check unless the expected titles are empty.
			Row headerRow = sheet == null ? null : sheet.getRow(firstHeaderRow);
			flag = sheet != null && judgmentHeader(headerRow, headerTitleMap);
			if (flag) {
				// 读取excel的行数
				int rowLength = sheet.getPhysicalNumberOfRows();
				System.out.println(rowLength);
				// 存放读取的数据
				List<Map<String, String>> dataList = new ArrayList<>();
				// 循环遍历excel的所有行
				for (Integer rowIndex = 0; rowIndex + firstDataRow <= sheet.getLastRowNum(); rowIndex++) {
					// 获取sheet页的所有行
					Row row = sheet.getRow(rowIndex + firstDataRow);
					// Rows firstDataRow through the sheet's last row are read. Absent rows in between
					// still add a map whose values are all "".
					Map<String, String> dataMap = new HashMap<>(2);
					Integer count = 0;
					for (Entry<String, String> entry : headerTitleMap.entrySet()) {
						// The value under each key comes from the column position of its title in the
						// header map.
						dataMap.put(entry.getKey(), getCellValue(row, count++));
					}
					// 存放读取的单条数据
					dataList.add(dataMap);
				}
				map.put("result", dataList);
			} else {
				StringBuffer buffer = new StringBuffer();
				buffer.append(sheetName + "标题格式只允许");
				for (Entry<String, String> entry : headerTitleMap.entrySet()) {
					buffer.append("[" + entry.getValue() + "] ");
				}
				buffer.append("格式");
				msg = buffer.toString();
			}
		}
		map.put("flag", flag);
		map.put("msg", msg);
		return map;
	}

	/**
	 * yuan格式
	 * @param value
	 * @return
	 */
	public static String getCommaFormat(BigDecimal value) {
		// BigDecimal.equals compares scale, so only a zero with scale 0 takes this branch. A value
		// of 0.00 is formatted below as "0.00" too.
		if (value.equals(BigDecimal.ZERO)) {
			return "0.00";
		}
		// For example, 1234.5 becomes "1,234.50" and 0.5 becomes "0.50".
		return getFormat(",##0.00", value);
	}

	public static String getFormat(String style, BigDecimal value) {
		DecimalFormat df = new DecimalFormat();
		df.applyPattern(style);
		return df.format(value.doubleValue());
	}

	/** 获取sheet 名称列表 */
	public static List<String> getSheetNames() throws Exception {
		List<String> sheetNames = new ArrayList<>();
		// 获取excel
		try (FileInputStream in = new FileInputStream(fileName); Workbook wb = WorkbookFactory.create(in)) {
			Integer sheetNumber = wb.getNumberOfSheets();
			for (Integer i = 0; i < sheetNumber; i++) {
				sheetNames.add(wb.getSheetAt(i).getSheetName());
			}
		}
		return sheetNames;
	}
	public static void main(String[] args) throws Exception {
		ExcelUtil.load("C:\\Users\\Administrator\\Desktop\\1111.xls");
		Map<String, String> headerTitleMap = new LinkedHashMap<>();
		headerTitleMap.put("name", "专职律师身份");
		headerTitleMap.put("name1", "性别");
		headerTitleMap.put("name2", "执业类别");
		headerTitleMap.put("name3", "姓名");
		headerTitleMap.put("name4", "序号");
		headerTitleMap.put("name5", "执业证号");
		headerTitleMap.put("name6", "事务所名称");
		headerTitleMap.put("name7", "主管机关");

		System.out.println(JSONObject.toJSONString(ExcelUtil.readExcel("sheet1", 0, 2, headerTitleMap)));

	}

}
