/*
 * Shows how to read and write spreadsheet files through two APIs. ExcelService comes from
 * ExcelFactory for one format, XLS or XLSX, and is either loaded and then read, or given header
 * titles and row values to write. ExcelUtil reads a file path or stream into a BaseResult in one
 * of three ways: with a map from keys to header titles, with an annotated class such as
 * ChinaNewsExcelDto, or with a ReadListener. For writing, ExcelUtil chains writeExcel calls and
 * ends with writerMerger, which writes to a path or stream, or returns bytes. Each example method
 * builds its own inputs and shares no state with the others.
 */
package cn.drabevel.sdk.core.util.excel;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.util.ImageUtil;
import cn.drabevel.sdk.core.util.PrintUtil;
import cn.drabevel.sdk.core.util.excel.core.ExcelEnum;
import cn.drabevel.sdk.core.util.excel.core.ExcelService;
import cn.drabevel.sdk.core.util.excel.model.AnnotationModel;
import cn.drabevel.sdk.core.util.excel.model.DropdownModel;
import cn.drabevel.sdk.core.util.excel.model.TextLengthCheckModel;
import cn.idev.excel.annotation.ExcelProperty;
import cn.idev.excel.context.AnalysisContext;
import cn.idev.excel.read.listener.ReadListener;
import cn.idev.excel.write.handler.RowWriteHandler;
import cn.idev.excel.write.handler.context.RowWriteHandlerContext;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;

public class ExcelExample {

	/**
	 * One header map is reused for both formats. LinkedHashMap keeps the put order, so iterating
	 * the map follows the columns in the order listed here.
	 */
	public static void readXlsAndXlsxByService() {
		Map<String, String> headerTitleMap = new LinkedHashMap<>();

		headerTitleMap.put("index", "所属社保机构（必填）");
		headerTitleMap.put("name", "医保编码（必填）");
		headerTitleMap.put("name3", "国家医保平台编码（必填）");
		headerTitleMap.put("name1", "医疗机构名称");
		headerTitleMap.put("name2", "医院医保结算级别（必填）");

		// The service is loaded before readExcel and getSheetNames, because both calls work on the
		// file that was loaded.
		ExcelService excelService = ExcelFactory.getExcelService(ExcelEnum.XLS);
		excelService.load("D:\\医院代码对照.xls");
		// Picks the sheet by name, where the XLSX call below picks it by number; the two integers
		// after it are the same in both calls.
		PrintUtil.console(excelService.readExcel("Sheet1", 1, 2, headerTitleMap));
		PrintUtil.console(excelService.getSheetNames());

		// A separate service is taken for XLSX, and the variable now refers to it instead of the
		// XLS one.
		excelService = ExcelFactory.getExcelService(ExcelEnum.XLSX);
		excelService.load("D:\\医院代码对照.xlsx");
		PrintUtil.console(excelService.readExcel(1, 1, 2, headerTitleMap));
		PrintUtil.console(excelService.getSheetNames());

	}

	/**
	 * Builds four header titles and two data rows, then writes the same data once as XLSX and once
	 * as XLS, each to its own output stream.
	 */
	public static void writeXlsxAndXlsToStreams() throws FileNotFoundException {

		List<String> headerTitles = new ArrayList<>();
		headerTitles.add("序号");
		headerTitles.add("专职律师身份");
		headerTitles.add("性别");
		headerTitles.add("执业类别");

		List<List<String>> values = new ArrayList<>();

		int len = 2;
		// The loop runs for i = 0 and 1, so values holds 2 rows whose first cells are "0" and "1";
		// String.valueOf unboxes the Integer counter.
		Integer i = 0;
		for (; i < len; i++) {

			List<String> rowValues = new ArrayList<>();
			rowValues.add(String.valueOf(i));
			rowValues.add("371428199111183212");
			rowValues.add("633180341827878912");
			rowValues.add("3123");

			values.add(rowValues);
		}

		ExcelService excelService = ExcelFactory.getExcelService(ExcelEnum.XLSX);
		// 在实际使用中注意释放OutputStream
		OutputStream os = new FileOutputStream("D:/2.xlsx");
		// The stream form takes the target stream first, then two name strings, the headers and
		// the row values.
		excelService.writeExcel(os, "demo", "demo", headerTitles, values);

		excelService = ExcelFactory.getExcelService(ExcelEnum.XLS);
		// A new stream is opened for the XLS output, and os now refers to it instead of the XLSX
		// stream.
		os = new FileOutputStream("D:/2.xls");
		excelService.writeExcel(os, "demo", "demo", headerTitles, values);

	}

	/**
	 * Writes the same four columns and two rows, but passes a directory path and an extra title
	 * string instead of a stream.
	 */
	public static void writeXlsxAndXlsToDirectory() {

		List<String> headerTitles = new ArrayList<>();
		headerTitles.add("序号");
		headerTitles.add("专职律师身份");
		headerTitles.add("性别");
		headerTitles.add("执业类别");

		List<List<String>> values = new ArrayList<>();

		int len = 2;
		Integer i = 0;
		for (; i < len; i++) {

			List<String> rowValues = new ArrayList<>();
			rowValues.add(String.valueOf(i));
			rowValues.add("371428199111183212");
			rowValues.add("633180341827878912");
			rowValues.add("3123");

			values.add(rowValues);
		}

		ExcelService excelService = ExcelFactory.getExcelService(ExcelEnum.XLSX);
		excelService.writeExcel("D:/111/", "demo", "demo", "测试标题", headerTitles, values);

		excelService = ExcelFactory.getExcelService(ExcelEnum.XLS);
		excelService.writeExcel("D:/111/", "demo", "demo", "测试标题", headerTitles, values);

	}

	/**
	 * Stages two sheets, numbered 1 and 2, through writeExcel calls that take no stream, then
	 * writeAndClose sends both to the stream. The sheets must be added before writeAndClose is
	 * called.
	 */
	public static void writeTwoSheetsAndClose() throws FileNotFoundException {

		List<String> headerTitles = new ArrayList<>();
		headerTitles.add("序号");
		headerTitles.add("专职律师身份");
		headerTitles.add("性别");
		headerTitles.add("执业类别");

		List<List<String>> values = new ArrayList<>();

		int len = 2;
		Integer i = 0;
		for (; i < len; i++) {

			List<String> rowValues = new ArrayList<>();
			rowValues.add(String.valueOf(i));
			rowValues.add("371428199111183212");
			rowValues.add("633180341827878912");
			rowValues.add("3123");

			values.add(rowValues);
		}

		OutputStream os = new FileOutputStream("d:/1.xlsx");
		ExcelService excelService = ExcelFactory.getExcelService(ExcelEnum.XLSX);
		excelService.writeExcel("demo", "1", 1, headerTitles, values);
		excelService.writeExcel("demo2", "2", 2, headerTitles, values);
		excelService.writeAndClose(os);

		// The XLS output repeats the same order of calls: open the stream, get the service, add
		// both sheets, then write and close.
		os = new FileOutputStream("d:/1.xls");
		excelService = ExcelFactory.getExcelService(ExcelEnum.XLS);
		excelService.writeExcel("demo", "1", 1, headerTitles, values);
		excelService.writeExcel("demo2", "2", 2, headerTitles, values);
		excelService.writeAndClose(os);

	}

	/**
	 * Loads from an InputStream instead of a path; the integers 3 and 4 differ from the 1 and 2
	 * used in the other service reads.
	 */
	public static void readTemplateByService() throws FileNotFoundException {
		Map<String, String> headerTitleMap = new LinkedHashMap<>();

		headerTitleMap.put("userName", "标题1");
		headerTitleMap.put("realName", "标题2");
		headerTitleMap.put("gender", "标题3");
		ExcelService excelService = ExcelFactory.getExcelService(ExcelEnum.XLSX);
		excelService.load(new FileInputStream("D:\\Downloads\\示例模板.xlsx"));
		PrintUtil.console(excelService.readExcel(1, 3, 4, headerTitleMap));
		PrintUtil.console(excelService.getSheetNames());

	}

	/**
	 * Reads the same CSV twice with one ExcelUtil, changing only the sheet argument from 1 to 2;
	 * each call returns its own BaseResult.
	 */
	public static void readCsvSheets() {

		Map<String, String> headerTitleMap = new LinkedHashMap<>();

		headerTitleMap.put("title", "标题");
		headerTitleMap.put("type", "类型");
		headerTitleMap.put("time", "时间");

		headerTitleMap.put("keyword", "关键字");
		headerTitleMap.put("desc", "描述");
		headerTitleMap.put("link", "链接");
		String fileName = "C:\\Users\\sampleuser\\Desktop\\20241021.csv";
		ExcelUtil excelUtil = new ExcelUtil();
		BaseResult baseResult = excelUtil.readExcel(fileName, 1, 1, 2, headerTitleMap);
		PrintUtil.console(baseResult);

		baseResult = excelUtil.readExcel(fileName, 2, 1, 2, headerTitleMap);
		PrintUtil.console(baseResult);

	}

	/**
	 * The stream form takes a list of sheet numbers, and Arrays.asList(1) asks for one sheet only.
	 */
	public static void readXlsxStream() throws FileNotFoundException {

		Map<String, String> headerTitleMap = new LinkedHashMap<>();

		headerTitleMap.put("title", "标题");
		headerTitleMap.put("type", "类型");
		headerTitleMap.put("time", "时间");

		headerTitleMap.put("keyword", "关键字");
		headerTitleMap.put("desc", "描述");
		headerTitleMap.put("link", "链接");
		String fileName = "C:\\Users\\sampleuser\\Desktop\\20241021.xlsx";
		FileInputStream in = new FileInputStream(fileName);
		ExcelUtil excelUtil = new ExcelUtil();
		BaseResult baseResult = excelUtil.readExcel(in, Arrays.asList(1), 1, 2, headerTitleMap);
		PrintUtil.console(baseResult);

	}

	public static void readXlsxToClass() {

		ExcelUtil excelUtil = new ExcelUtil();

		String fileName = "C:\\Users\\sampleuser\\Desktop\\20241021.xlsx";
		BaseResult baseResult = excelUtil.readExcel(fileName, 1, 1, ChinaNewsExcelDto.class);
		PrintUtil.console(baseResult);

	}

	/**
	 * Passes null where a class would go and hands each parsed row to the listener. invoke prints
	 * every row, and doAfterAllAnalysed does nothing once parsing ends.
	 */
	public static void readXlsxToListener() {

		ExcelUtil excelUtil = new ExcelUtil();

		String fileName = "C:\\Users\\sampleuser\\Desktop\\20241021.xlsx";
		excelUtil.readExcel(fileName, 1, 1, null, new ReadListener() {
			@Override
			public void invoke(Object o, AnalysisContext analysisContext) {
				System.out.println(o);
			}

			@Override
			public void doAfterAllAnalysed(AnalysisContext analysisContext) {

			}
		});

	}

	/**
	 * The list (1, 2) reads two sheets from one stream into a single BaseResult with the same
	 * header map.
	 */
	public static void readTwoSheetsFromStream() throws FileNotFoundException {

		Map<String, String> headerTitleMap = new LinkedHashMap<>();

		headerTitleMap.put("title", "标题");
		headerTitleMap.put("type", "类型");
		headerTitleMap.put("time", "时间");

		headerTitleMap.put("keyword", "关键字");
		headerTitleMap.put("desc", "描述");
		headerTitleMap.put("link", "链接");
		InputStream is = new FileInputStream("C:\\Users\\sampleuser\\Desktop\\20241021.xlsx");
		ExcelUtil excelUtil = new ExcelUtil();

		BaseResult baseResult = excelUtil.readExcel(is, Arrays.asList(1, 2), 1, 2, headerTitleMap);
		PrintUtil.console(baseResult);

	}

	/**
	 * Combines the two-sheet list with a listener; the argument 2 here is where the other reads
	 * pass 1.
	 */
	public static void readTwoSheetsToListener() throws FileNotFoundException {

		InputStream is = new FileInputStream("C:\\Users\\sampleuser\\Desktop\\20241021.xlsx");
		ExcelUtil excelUtil = new ExcelUtil();

		BaseResult baseResult = excelUtil.readExcel(is, Arrays.asList(1, 2), 2, null, new ReadListener() {
			@Override
			public void invoke(Object o, AnalysisContext analysisContext) {
				System.out.println(o);
			}

			@Override
			public void doAfterAllAnalysed(AnalysisContext analysisContext) {

			}
		});
		PrintUtil.console(baseResult);

	}

	/**
	 * Reads sheets 1 and 2 from the stream into ChinaNewsExcelDto objects.
	 */
	public static void readTwoSheetsToClass() throws FileNotFoundException {

		InputStream is = new FileInputStream("C:\\Users\\sampleuser\\Desktop\\20241021.xlsx");
		ExcelUtil excelUtil = new ExcelUtil();

		BaseResult baseResult = excelUtil.readExcel(is, Arrays.asList(1, 2), 1, ChinaNewsExcelDto.class);
		PrintUtil.console(baseResult);

	}

	/**
	 * Builds 10 two-column rows and adds them twice as separate sheets in one chain, and
	 * writerMerger(fileName) then writes both to one CSV path.
	 */
	public static void writeCsvFile() {

		ExcelUtil excelUtil = new ExcelUtil();

		List<String> headerNames = Arrays.asList("名称", "区域代码");
		List<List<Object>> rows = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			rows.add(Arrays.asList("示例名称" + i, "示例代码"));
		}
		String fileName = "D:/employee_data.csv";
		excelUtil.writeExcel("员工", "明细", headerNames, rows).writeExcel("员工2", "明细", headerNames, rows)
				.writerMerger(fileName);

	}

	/**
	 * Rows carry a third cell with image bytes read from files 1.jpg to 4.jpg. rows and rows2 each
	 * read every file again instead of sharing the bytes.
	 */
	public static void writeWithDropdownLengthAnnotationAndImages() throws Exception {

		ExcelUtil excelUtil = new ExcelUtil();

		List<String> headerNames = Arrays.asList("名称", "区域代码", "图片");
		List<List<Object>> rows = new ArrayList<>();
		List<List<Object>> rows2 = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			// Java evaluates i + 1 as integer addition before joining it to ".jpg", so i = 0 gives
			// "1.jpg", not "01.jpg".
			String file = "C:\\Users\\sampleuser\\Pictures\\" + (i + 1 + ".jpg");
			rows.add(Arrays.asList("示例名称" + i, "示例代码", ImageUtil.getImgByteByFile(file)));
			rows2.add(Arrays.asList("示例名称" + i, "示例代码", ImageUtil.getImgByteByFile(file)));
		}
		String fileName = "D:/employee_data.xlsx";

		// Dropdown options, text length checks and annotations are set earlier in the chain than
		// both writeExcel calls. The annotation texts contain a newline escape.
		excelUtil
				.writeDropdown(
						Arrays.asList(new DropdownModel(1, Arrays.asList("选项1", "选项2"))))
				.textLengthCheck(Arrays.asList(new TextLengthCheckModel(1, 3, 4, "自定义错误"),
						new TextLengthCheckModel(2, 2, 6)))
				.writeAnnotation(Arrays.asList(new AnnotationModel(1, "1231232312\nssd"),
						new AnnotationModel(2, "qweew\nssd")))
				.writeExcel("员工", "明细", headerNames, rows).writeExcel("模板说明", "明细", headerNames, rows2)
				.writerMerger(fileName);

	}

	/**
	 * Writes two sheets to a file stream and prints the elapsed milliseconds. Try-with-resources
	 * closes the stream after writerMerger returns or throws, and any exception is printed, not
	 * rethrown.
	 */
	public static void writeXlsxToStream() {

		ExcelUtil excelUtil = new ExcelUtil();
		Long begin = System.currentTimeMillis();
		List<String> headerNames = Arrays.asList("名称", "区域代码");
		List<List<Object>> rows = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			rows.add(Arrays.asList("示例名称" + i, "示例代码"));
		}
		String fileName = "D:/employee_data.xlsx";

		try (OutputStream os = new FileOutputStream(fileName)) {
			excelUtil.writeExcel("员工", "明细", headerNames, rows).writeExcel("员工1", "明细", headerNames, rows)
					.writerMerger(os);

			System.out.println(System.currentTimeMillis() - begin);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds 10,485,760 rows (10 × 1024 × 1024) in memory, and writerMerger() with no arguments
	 * returns the whole result as a byte array, which is then written to a file.
	 */
	public static void writeLargeSheetToBytes() {

		ExcelUtil excelUtil = new ExcelUtil();

		List<String> headerNames = Arrays.asList("名称", "区域代码");
		List<List<Object>> rows = new ArrayList<>();
		for (int i = 0; i < 10485760; i++) {
			rows.add(Arrays.asList("示例名称" + i, "示例代码"));
		}

		byte[] bytes = excelUtil.writeExcel("员工2", "明细", headerNames, rows).writerMerger();
		try (FileOutputStream fileOutputStream = new FileOutputStream("d:/1.csv")) {
			fileOutputStream.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like writeXlsxToStream, but it also passes a RowWriteHandler to writerMerger so that each
	 * row can be styled as it is written.
	 */
	public static void writeWithRowHandler() {

		ExcelUtil excelUtil = new ExcelUtil();
		Long begin = System.currentTimeMillis();
		List<String> headerNames = Arrays.asList("名称", "区域代码");
		List<List<Object>> rows = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			rows.add(Arrays.asList("示例名称" + i, "示例代码"));
		}
		String fileName = "D:/1.xlsx";

		try (OutputStream os = new FileOutputStream(fileName)) {
			excelUtil.writeExcel("员工", "明细", headerNames, rows).writeExcel("员工1", "明细", headerNames, rows).writerMerger(os,
					new RowWriteHandler() {
						@Override
						public void afterRowDispose(RowWriteHandlerContext context) {

							// afterRowDispose is called per row, so the style below is applied to
							// each row passed in through the context.
							Row row = context.getRow();

							// The (short) cast is needed because Java does not narrow an int
							// literal to a short parameter in a method call.
							excelUtil.setCellStyle(row, HorizontalAlignment.LEFT, (short) 10, false);

						}
					});

			System.out.println(System.currentTimeMillis() - begin);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void main(String[] args) throws Exception {

		// Only writeWithDropdownLengthAnnotationAndImages runs. The other methods are entry points to call one at a time.
		writeWithDropdownLengthAnnotationAndImages();

	}

	public static class ChinaNewsExcelDto {

		/**
		 * 标题
		 */
		@ExcelProperty(value = "标题")
		private String title;

		/**
		 * 类型
		 */
		@ExcelProperty(value = "类型")
		private String type;

		/**
		 * 时间
		 */
		@ExcelProperty(value = "时间")
		private String time;

		/**
		 * 关键字
		 */
		@ExcelProperty(value = "关键字")
		private String keywords;

		/**
		 * 链接
		 */
		@ExcelProperty(value = "链接")
		private String link;

		/**
		 * 描述
		 */
		@ExcelProperty(value = "描述")
		private String description;

		/**
		 * 内容
		 */
		@ExcelProperty(value = "内容")
		private String content;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getKeywords() {
			return keywords;
		}

		public void setKeywords(String keywords) {
			this.keywords = keywords;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

	}

}
