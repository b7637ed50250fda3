/*
 * Writes workbooks with ExcelUtil's chained builder and checks the bytes with POI. Each sheet gets
 * a merged title row, a time row, a bold header row, a comment, a dropdown and a length check. The
 * same bytes are read back by header map, bean class or listener, always with 1-based sheet and
 * row numbers. Data starts on row 4, below the title, time and header rows. The error texts for
 * bad indexes, header order and header count are fixed, and so is reading CSV written in GB2312.
 */
package cn.drabevel.sdk.core.util.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.util.excel.model.AnnotationModel;
import cn.drabevel.sdk.core.util.excel.model.DropdownModel;
import cn.drabevel.sdk.core.util.excel.model.TextLengthCheckModel;
import cn.idev.excel.annotation.ExcelProperty;
import cn.idev.excel.context.AnalysisContext;
import cn.idev.excel.read.listener.ReadListener;
import cn.idev.excel.support.ExcelTypeEnum;
import cn.idev.excel.write.handler.RowWriteHandler;
import cn.idev.excel.write.handler.context.RowWriteHandlerContext;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint.ValidationType;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

class ExcelUtilTest {

	private static final List<String> HEADERS = Arrays.asList("姓名", "年龄");

	/**
	 * LinkedHashMap keeps insertion order, and readExcel compares that order with the sheet's
	 * header columns. The same two entries in the other order fail.
	 */
	private static Map<String, String> headerMap() {
		Map<String, String> map = new LinkedHashMap<>();
		map.put("name", "姓名");
		map.put("age", "年龄");
		return map;
	}

	/**
	 * Two rows of two cells each. The prefix shows which sheet a read-back row came from.
	 */
	private static List<List<Object>> rows(String prefix) {
		return Arrays.asList(Arrays.asList(prefix + "1", "20"), Arrays.asList(prefix + "2", "30"));
	}

	/**
	 * The dropdown on column 2, the 2 to 4 length check on column 1 and the comment on column 1
	 * are set before any sheet is written. The second writeExcel passes null sheet and title
	 * names, and writerMerger returns the finished bytes.
	 */
	private static byte[] twoSheets() {
		return new ExcelUtil().writeDropdown(Arrays.asList(new DropdownModel(2, Arrays.asList("20", "30"))))
				.textLengthCheck(Arrays.asList(new TextLengthCheckModel(1, 2, 4)))
				.writeAnnotation(Arrays.asList(new AnnotationModel(1, "员工姓名")))
				.writeExcel("员工", "员工明细", HEADERS, rows("张")).writeExcel(null, null, HEADERS, rows("李"))
				.writerMerger();
	}

	/**
	 * Bean for class-based reading. ExcelProperty binds the two header labels to the fields. It is
	 * public static with an implicit no-arg constructor, so the reader can create it and fill it
	 * through the setters.
	 */
	public static class Person {
		@ExcelProperty("姓名")
		private String name;

		@ExcelProperty("年龄")
		private String age;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAge() {
			return age;
		}

		public void setAge(String age) {
			this.age = age;
		}
	}

	@Test
	void writeTwoSheetsWithTitleStyleAndChecks() throws Exception {
		try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(twoSheets()))) {
			// The sheet written with a null name gets the default name Sheet2.
			assertEquals("Sheet2", workbook.getSheetName(1));
			XSSFSheet sheet = workbook.getSheetAt(0);
			assertEquals("员工明细", sheet.getRow(0).getCell(0).getStringCellValue());
			// Row 1 holds the creation time, and only its fixed prefix is checked because the time
			// itself varies.
			assertTrue(sheet.getRow(1).getCell(0).getStringCellValue().startsWith("制表时间："));
			// The first sheet has two merged regions, the first being the title across both header
			// columns.
			assertEquals(2, sheet.getNumMergedRegions());
			assertEquals("A1:B1", sheet.getMergedRegion(0).formatAsString());
			// Row 2 is the header row and must use a bold font.
			assertTrue(workbook.getFontAt(sheet.getRow(2).getCell(0).getCellStyle().getFontIndex()).getBold());
			// CellAddress(2, 0) is the first header cell, where the comment for column 1 is
			// placed.
			assertEquals("员工姓名", sheet.getCellComment(new org.apache.poi.ss.util.CellAddress(2, 0))
					.getString().getString());
			List<? extends DataValidation> validations = sheet.getDataValidations();
			assertEquals(2, validations.size());
			// Column index 2 lands on column B, from row 4, the first data row.
			assertTrue(validations.stream().anyMatch(v -> v.getValidationConstraint().getValidationType()
					== ValidationType.LIST
					&& v.getRegions().getCellRangeAddress(0).formatAsString().startsWith("B4:")));
			// No errorMsg was given, so the length check carries a default text built from the
			// bounds 2 and 4.
			assertTrue(validations.stream().anyMatch(v -> v.getValidationConstraint().getValidationType()
					== ValidationType.TEXT_LENGTH && "输入内容长度必须介于2和4之间".equals(v.getErrorBoxText())));
		}
		// one header column: no title region to merge
		byte[] oneColumn = new ExcelUtil().writeExcel("s", "t", Arrays.asList("姓名"),
				Arrays.asList(Arrays.<Object>asList("王"))).writerMerger();
		try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(oneColumn))) {
			// With one header column the title is still written to the first cell, but no region
			// is merged.
			assertEquals("t", workbook.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
		}
	}

	@Test
	void customHandlerReplacesTitleMerging() throws Exception {
		List<Integer> seen = new ArrayList<>();
		// A handler passed to writerMerger replaces the default title merging, so the written
		// sheet has no merged regions.
		byte[] bytes = new ExcelUtil().writeExcel("s", "t", HEADERS, rows("王"))
				.writerMerger(new RowWriteHandler() {
					@Override
					public void afterRowDispose(RowWriteHandlerContext context) {
						seen.add(context.getRowIndex());
					}
				});
		// The handler sees each written row once: title, time, header and two data rows, indexes 0
		// to 4.
		assertEquals(Arrays.asList(0, 1, 2, 3, 4), seen);
		try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(bytes))) {
			assertEquals(0, workbook.getSheetAt(0).getNumMergedRegions());
		}
	}

	@Test
	void readBackByHeaderMapClassAndListener() {
		byte[] bytes = twoSheets();
		ExcelUtil util = new ExcelUtil();
		// sheetNames lists the sheets in workbook order, including the default-named second sheet.
		assertEquals(Arrays.asList("员工", "Sheet2"), util.sheetNames(new ByteArrayInputStream(bytes)));

		// Sheets 1 and 2 are read with the header on row 3 and data from row 4. Their rows are
		// joined in sheet order, which gives four maps.
		BaseResult byMap = util.readExcel(new ByteArrayInputStream(bytes), Arrays.asList(1, 2), 3, 4, headerMap());
		assertTrue(byMap.isSuccess(), String.valueOf(byMap.getMessage()));
		List<Map<String, String>> maps = (List<Map<String, String>>) byMap.getData();
		assertEquals(4, maps.size());
		assertEquals(Map.of("name", "张1", "age", "20"), maps.get(0));
		assertEquals(Map.of("name", "李2", "age", "30"), maps.get(3));

		// The class-based read takes only a header row and maps the rows below it to Person by the
		// ExcelProperty labels.
		BaseResult byClass = util.readExcel(new ByteArrayInputStream(bytes), Arrays.asList(2), 3, Person.class);
		List<Person> people = (List<Person>) byClass.getData();
		assertEquals(2, people.size());
		assertEquals("李1", people.get(0).getName());
		assertEquals("20", people.get(0).getAge());

		List<Object> rows = new ArrayList<>();
		// With a listener and a null header map, rows go to the listener as maps from 0-based
		// column index to cell text.
		BaseResult byListener = util.readExcel(new ByteArrayInputStream(bytes), Arrays.asList(1), 3, null,
				new ReadListener<Map<Integer, String>>() {
					@Override
					public void invoke(Map<Integer, String> row, AnalysisContext context) {
						rows.add(row.get(0));
					}

					@Override
					public void doAfterAllAnalysed(AnalysisContext context) {
					}
				});
		assertTrue(byListener.isSuccess());
		assertEquals(Arrays.asList("张1", "张2"), rows);
	}

	@Test
	void readChecksIndexesAndHeader() {
		byte[] bytes = twoSheets();
		ExcelUtil util = new ExcelUtil();
		// Any sheet index below 1 fails before reading, and the message is returned as data.
		assertEquals("表[0]下标不能小于1",
				util.readExcel(new ByteArrayInputStream(bytes), Arrays.asList(1, 0), 3, 4, headerMap()).getData());
		// The data row must come after the header row. Header row 3 with data row 3 is rejected.
		assertEquals("表头[firstHeaderRow]下标不能小于数据[firstDataRow]下标",
				util.readExcel(new ByteArrayInputStream(bytes), Arrays.asList(1), 3, 3, headerMap()).getData());
		Map<String, String> wrong = new LinkedHashMap<>();
		wrong.put("age", "年龄");
		wrong.put("name", "姓名");
		// Swapping the map's entries fails the header comparison, and the message lists the map's
		// labels in their given order.
		BaseResult mismatch = util.readExcel(new ByteArrayInputStream(bytes), Arrays.asList(1), 3, 4, wrong);
		assertFalse(mismatch.isSuccess());
		assertEquals("标题格式只允许[年龄] [姓名] 格式", mismatch.getData());
		// A one-entry map against two header columns fails on the length comparison.
		assertEquals("解析表头长度与传递的表头长度不相等", util
				.readExcel(new ByteArrayInputStream(bytes), Arrays.asList(1), 3, 4, Map.of("name", "姓名")).getData());
	}

	@Test
	void readCsvInGb2312() {
		// These CSV bytes have no title or time rows, so the header is on row 1 and data on row 2.
		byte[] csv = "姓名,年龄\n赵1,40\n".getBytes(Charset.forName("gb2312"));
		// The CSV-type reader must decode GB2312 bytes even though no charset is passed to it.
		BaseResult result = new ExcelUtil(ExcelTypeEnum.CSV).readExcel(new ByteArrayInputStream(csv),
				Arrays.asList(1), 1, 2, headerMap());
		assertTrue(result.isSuccess(), String.valueOf(result.getData()));
		assertEquals(List.of(Map.of("name", "赵1", "age", "40")), result.getData());
	}

}
