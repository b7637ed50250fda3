/*
 * Writes an .xls file with ExcelHSSFUtil, loads it, and reads it back by sheet number and by sheet
 * name. It checks the rows, the header order and the error texts for sheets that do not exist.
 * load keeps the workbook inside the class, so getSheetNames and readExcel work on the last file
 * loaded.
 */
package cn.drabevel.sdk.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.drabevel.sdk.core.base.BaseResult;

import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExcelHSSFUtilTest {

	private static Map<String, String> headerMap(String first, String second) {
		Map<String, String> map = new LinkedHashMap<>();
		map.put("name", first);
		map.put("age", second);
		return map;
	}

	@Test
	void writeThenReadBySheetIndexAndName(@TempDir Path dir) throws Exception {
		List<List<String>> values = Arrays.asList(Arrays.asList("张三", "20"), Arrays.asList("李四", "30"));
		// The file name is the second argument plus .xls, and the sheet name is the third
		// argument.
		BaseResult written = ExcelHSSFUtil.writeExcel(dir.toString(), "员工", "明细", Arrays.asList("姓名", "年龄"),
				values);
		assertTrue(written.isSuccess());

		try (FileInputStream in = new FileInputStream(dir.resolve("员工.xls").toFile())) {
			// The stream is closed straight after load, yet the static reads below still succeed,
			// so load keeps its own copy of the workbook.
			ExcelHSSFUtil.load(in);
		}
		assertEquals(List.of("明细"), ExcelHSSFUtil.getSheetNames());
		List<Map<String, String>> expected = List.of(Map.of("name", "张三", "age", "20"),
				Map.of("name", "李四", "age", "30"));
		// Sheet number 1 and the name 明细 reach the same sheet and give the same two maps.
		assertEquals(expected, ExcelHSSFUtil.readExcel(1, 2, 3, headerMap("姓名", "年龄")).getData());
		assertEquals(expected, ExcelHSSFUtil.readExcel("明细", 2, 3, headerMap("姓名", "年龄")).getData());

		// Swapped labels fail with a message that names the sheet and the header row.
		BaseResult mismatch = ExcelHSSFUtil.readExcel("明细", 2, 3, headerMap("年龄", "姓名"));
		assertFalse(mismatch.isSuccess());
		assertEquals("明细第3行标题格式只允许[年龄] [姓名] 格式", mismatch.getData());
		assertEquals("【无】表格不存在！", ExcelHSSFUtil.readExcel("无", 2, 3, headerMap("姓名", "年龄")).getData());
		// Number 2 is past the only sheet, and the message shows it as Sheet【1】.
		assertEquals("Sheet【1】表格不存在！", ExcelHSSFUtil.readExcel(2, 2, 3, headerMap("姓名", "年龄")).getData());
		// a header row that is not there is a header error
		assertFalse(ExcelHSSFUtil.readExcel("明细", 9, 3, headerMap("姓名", "年龄")).isSuccess());
		// a single header column: title and time rows are not merged
		assertTrue(ExcelHSSFUtil.writeExcel(dir.toString(), "单列", "明细", List.of("姓名"), List.of(List.of("王五")))
				.isSuccess());
	}

}
