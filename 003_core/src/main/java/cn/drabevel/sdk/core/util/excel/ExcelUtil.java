/*
 * Reads Excel or CSV sheets through FastExcel and builds multi-sheet exports. The map-based read
 * gathers rows from every requested sheet with one listener, checks the captured header row
 * against the caller's titles, then re-keys each row by business key. The bean read only forwards
 * rows to a listener. Export is two-phase: writeDropdown, textLengthCheck, writeAnnotation and
 * writeExcel fill instance state, then writerMerger writes one sheet per queued entry. Each
 * sheet's layout is a title row, a timestamp row, the header row, then data. The three write lists
 * are parallel and must stay aligned by index.
 */
package cn.drabevel.sdk.core.util.excel;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.exception.ExceptionUtil;
import cn.drabevel.sdk.core.exception.custom.BusinessException;
import cn.drabevel.sdk.core.util.DateUtils;
import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.core.util.excel.core.ExcelConstants;
import cn.drabevel.sdk.core.util.excel.handler.DropdownHandler;
import cn.drabevel.sdk.core.util.excel.handler.HeaderAnnotationHandler;
import cn.drabevel.sdk.core.util.excel.handler.TextLengthCheckHandler;
import cn.drabevel.sdk.core.util.excel.model.AnnotationModel;
import cn.drabevel.sdk.core.util.excel.model.DropdownModel;
import cn.drabevel.sdk.core.util.excel.model.TextLengthCheckModel;
import cn.idev.excel.ExcelReader;
import cn.idev.excel.ExcelWriter;
import cn.idev.excel.FastExcelFactory;
import cn.idev.excel.context.AnalysisContext;
import cn.idev.excel.read.builder.ExcelReaderBuilder;
import cn.idev.excel.read.listener.ReadListener;
import cn.idev.excel.read.metadata.ReadSheet;
import cn.idev.excel.support.ExcelTypeEnum;
import cn.idev.excel.write.handler.RowWriteHandler;
import cn.idev.excel.write.handler.WriteHandler;
import cn.idev.excel.write.handler.context.RowWriteHandlerContext;
import cn.idev.excel.write.metadata.WriteSheet;
import cn.idev.excel.write.metadata.holder.WriteSheetHolder;
import cn.idev.excel.write.metadata.holder.WriteTableHolder;
import cn.idev.excel.write.metadata.style.WriteCellStyle;
import cn.idev.excel.write.metadata.style.WriteFont;
import cn.idev.excel.write.style.HorizontalCellStyleStrategy;
import cn.idev.excel.write.style.column.LongestMatchColumnWidthStyleStrategy;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Excel文件读写工具类（合并写+标题样式）
 *
 */
public class ExcelUtil {
	/**
	 * One name per queued sheet; writerMerger loops over this list's size and uses the same index
	 * into writeHeaderLength and writeDataList.
	 */
	private List<String> writeSheetNames = new ArrayList<>();

	/**
	 * Header count of each queued sheet, used by CustomRowWriteHandler to decide how far the title
	 * and timestamp rows are merged.
	 */
	private List<Integer> writeHeaderLength = new ArrayList<>();

	/**
	 * Full row list of each queued sheet: title, timestamp, header, then that sheet's data rows.
	 */
	private List<List<List<Object>>> writeDataList = new ArrayList<>();

	/**
	 * Keyed by zero-based column index; the same map is handed to every sheet that writerMerger
	 * writes.
	 */
	private Map<Integer, String[]> dropdownMap = new HashMap<>();

	private Map<Integer, TextLengthCheckModel> textLengthCheckMap = new HashMap<>();

	private Map<Integer, AnnotationModel> annotationModelMap = new HashMap<>();

	/**
	 * 工作簿类型
	 */
	private ExcelTypeEnum excelTypeEnum = ExcelTypeEnum.XLSX;

	/**
	 * The workbook type only affects reading: CSV switches the reader to gb2312 and CSV mode,
	 * while the write methods never consult it.
	 */
	public ExcelUtil() {
		this.excelTypeEnum = ExcelTypeEnum.XLSX;
	}

	/**
	 * 设置工作簿类型初始化
	 * @param excelTypeEnum
	 */
	public ExcelUtil(ExcelTypeEnum excelTypeEnum) {
		this.excelTypeEnum = excelTypeEnum;
	}

	/**
	 * 读取Excel文件
	 * @param file
	 * @param sheetIndex 表的下标
	 * @param firstHeaderRow 表头的行下标
	 * @param firstDataRow 数据开始的行下标
	 * @param headerTitleMap 数据中包含的表头，key是代码中使用的业务key，value为表格中的标题
	 * @return 数据结果
	 */
	public BaseResult readExcel(String file, Integer sheetIndex, Integer firstHeaderRow, Integer firstDataRow,
			Map<String, String> headerTitleMap) {
		// Only an IOException from opening or closing the file becomes an error result; exceptions
		// raised inside the reader propagate to the caller.
		try (FileInputStream is = new FileInputStream(file)) {
			return readExcel(is, Arrays.asList(sheetIndex), firstHeaderRow, firstDataRow, headerTitleMap);
		}
		catch (IOException ioException) {
			return ExceptionUtil.formatException(ioException);
		}
	}

	/**
	 * 读取Excel文件
	 * @param file
	 * @param sheetIndex 表的下标
	 * @param firstHeaderRow 表头的行下标
	 * @param clazz 使用注解的类
	 * @return 数据结果
	 */
	public BaseResult readExcel(String file, Integer sheetIndex, Integer firstHeaderRow, Class clazz) {
		try (FileInputStream is = new FileInputStream(file)) {
			return readExcel(is, Arrays.asList(sheetIndex), firstHeaderRow, clazz);
		}
		catch (IOException ioException) {
			return ExceptionUtil.formatException(ioException);
		}
	}

	/**
	 * 读取Excel文件
	 * @param file 文件对象
	 * @param sheetIndex 表的下标
	 * @param firstHeaderRow 表头的行下标
	 * @param clazz 使用注解的类
	 * @param readListener 数据读取监听
	 * @return 数据结果
	 */
	public BaseResult readExcel(String file, Integer sheetIndex, Integer firstHeaderRow, Class clazz,
			ReadListener readListener) {
		try (FileInputStream is = new FileInputStream(file)) {
			return readExcel(is, Arrays.asList(sheetIndex), firstHeaderRow, clazz, readListener);
		}
		catch (IOException ioException) {
			return ExceptionUtil.formatException(ioException);
		}
	}

	/**
	 * 读取Excel文件
	 * @param is 文件流
	 * @param sheetIndexs 表的下标，可以是3个表头写到1个表格内，每组数据1个表，故此值为数组
	 * @param firstHeaderRow 表头的行下标
	 * @param firstDataRow 数据开始的行下标
	 * @param headerTitleMap 数据中包含的表头，key是代码中使用的业务key，value为表格中的标题
	 * @return 数据结果
	 */
	public BaseResult readExcel(InputStream is, List<Integer> sheetIndexs, Integer firstHeaderRow,
			Integer firstDataRow, Map<String, String> headerTitleMap) {
		// Sheet and row numbers are 1-based here and converted to the reader's 0-based indexes
		// further down.
		if (null == sheetIndexs) {
			return BaseResult.error("参数[sheetIndexs]不能为空");
		}
		for (Integer sheetIndex : sheetIndexs) {
			if (null == sheetIndex || sheetIndex < 1) {
				return BaseResult.error("表[" + (null == sheetIndex ? "null" : sheetIndex) + "]下标不能小于1");
			}
		}
		if (firstHeaderRow < 1) {
			return BaseResult.error("表头[firstHeaderRow]下标不能小于1");
		}
		if (firstDataRow < 1) {
			return BaseResult.error("数据[firstDataRow]下标不能小于1");
		}
		// The header must sit strictly above the data, e.g. header 2 with data 3 passes, header 3
		// with data 3 is rejected.
		if (firstHeaderRow >= firstDataRow) {
			return BaseResult.error("表头[firstHeaderRow]下标不能小于数据[firstDataRow]下标");
		}
		// 存储表头
		List<String>[] headerList = new List[] { new ArrayList<>() };
		// 存储数据
		List<Map<Integer, String>> valuesList = new ArrayList<>();
		// headerList is a one-element array so the anonymous listener can replace the captured
		// list, since a captured local must stay effectively final. headRowNumber(firstHeaderRow -
		// 1) makes the library skip only the rows above the header, so the header row itself
		// arrives in invoke. Example: firstHeaderRow 2 gives headRowNumber 1; row 0 is skipped and
		// row 1 is captured as the header.
		ExcelReaderBuilder builder = FastExcelFactory.read(is).registerReadListener(new ReadListener<Map<Integer, String>>() {
			@Override
			public void invoke(Map<Integer, String> values, AnalysisContext analysisContext) {
				// rowIndex is 0-based, hence the minus one on both 1-based parameters.
				Integer rowIndex = analysisContext.readRowHolder().getRowIndex();
				if (rowIndex == (firstHeaderRow - 1)) {
					// 获取表头行数据
					List<String> finalHeaderList = new ArrayList<>();
					// Titles are taken in the map's iteration order, and judgmentHeader later
					// compares them position by position.
					for (Map.Entry<Integer, String> entry : values.entrySet()) {
						finalHeaderList.add(entry.getValue());
					}
					// With several sheets, each sheet's header row replaces the previous one, so
					// only the last sheet's header is validated.
					headerList[0] = finalHeaderList;
				}
				// 过滤表头
				if (rowIndex >= (firstDataRow - 1)) {
					valuesList.add(values);
				}
			}
			@Override
			public void doAfterAllAnalysed(AnalysisContext analysisContext) {
			}
		}).headRowNumber(firstHeaderRow - 1);

		// csv 文件，编码使用gb2312
		if (excelTypeEnum.getValue().equals(ExcelTypeEnum.CSV.getValue())) {
			builder.charset(Charset.forName("gb2312"));
			builder.excelType(ExcelTypeEnum.CSV);
		}

		try (ExcelReader excelReader = builder.build()) {
			for (Integer sheetIndex : sheetIndexs) {
				// The same reader and listener read each sheet in turn, so data from all listed
				// sheets is merged in list order.
				ReadSheet readSheet = FastExcelFactory.readSheet(sheetIndex - 1).build();
				excelReader.read(readSheet);
			}
		}
		// Header validation runs only after every sheet has been read; a mismatch returns before
		// any row is mapped.
		BaseResult baseResult = judgmentHeader(headerList[0], headerTitleMap);
		if (!baseResult.isSuccess()) {
			return baseResult;
		}
		// 保存结果数据
		List<Map<String, String>> dataMaps = new ArrayList<>();
		// 处理数据行
		for (Map<Integer, String> values : valuesList) {
			// Each business key takes the cell at the position of its title in the captured
			// header. Example: header [Id, Name], map {name→Name}, row {0:"7",1:"Ann"} gives
			// {name:"Ann"}.
			Map<String, String> dataMap = new HashMap<>(2);
			for (Map.Entry<String, String> entry : headerTitleMap.entrySet()) {
				dataMap.put(entry.getKey(), values.get(headerList[0].indexOf(entry.getValue())));
			}
			dataMaps.add(dataMap);
		}

		return BaseResult.ok(dataMaps);
	}

	/**
	 * 读取Excel文件
	 * @param is 文件流
	 * @param sheetIndexs 表的下标，可以是3个表头写到1个表格内，每组数据1个表，故此值为数组
	 * @param firstHeaderRow 表头的行下标
	 * @param clazz 使用注解的类
	 * @return 数据结果
	 */
	public BaseResult readExcel(InputStream is, List<Integer> sheetIndexs, Integer firstHeaderRow, Class clazz) {
		// 存储数据
		List<Object> valuesList = new ArrayList<>();
		// Rows are collected in order into valuesList. A validation error is passed back
		// unchanged; on success the collected rows replace the result's data.
		BaseResult baseResult = readExcel(is, sheetIndexs, firstHeaderRow, clazz, new ReadListener() {
			@Override
			public void invoke(Object values, AnalysisContext analysisContext) {
				valuesList.add(values);
			}
			@Override
			public void doAfterAllAnalysed(AnalysisContext analysisContext) {
			}
		});
		if(!baseResult.isSuccess()) {
			return baseResult;
		}
		baseResult.setData(valuesList);
		return baseResult;
	}

	/**
	 * 读取Excel文件
	 * @param is 文件流
	 * @param sheetIndexs 表的下标，可以是3个表头写到1个表格内，每组数据1个表，故此值为数组
	 * @param firstHeaderRow 表头的行下标
	 * @param clazz 使用注解的类
	 * @param readListener 数据读取监听
	 * @return 数据结果
	 */
	public BaseResult readExcel(InputStream is, List<Integer> sheetIndexs, Integer firstHeaderRow, Class clazz,
			ReadListener readListener) {
		// Same sheet and header checks as the map-based read, but no data-row parameter exists
		// here.
		if (null == sheetIndexs) {
			return BaseResult.error("参数[sheetIndexs]不能为空");
		}
		for (Integer sheetIndex : sheetIndexs) {
			if (null == sheetIndex || sheetIndex < 1) {
				return BaseResult.error("表[" + (null == sheetIndex ? "null" : sheetIndex) + "]下标不能小于1");
			}
		}
		if (firstHeaderRow < 1) {
			return BaseResult.error("表头[firstHeaderRow]下标不能小于1");
		}
		ExcelReaderBuilder builder = FastExcelFactory.read(is);
		builder.registerReadListener(readListener);
		// csv 文件，编码使用gb2312
		if (excelTypeEnum.getValue().equals(ExcelTypeEnum.CSV.getValue())) {
			builder.charset(Charset.forName("gb2312"));
			builder.excelType(ExcelTypeEnum.CSV);
		}
		// A null class skips head binding, so rows reach the listener without being mapped to a
		// bean.
		if (!ObjectUtils.isEmpty(clazz)) {
			builder.head(clazz);
		}
		// Here the argument counts header rows rather than pointing at the header row.
		// firstHeaderRow 1 treats row 0 as head and starts data at row 1, unlike the map-based
		// read, which passes firstHeaderRow - 1.
		builder.headRowNumber(firstHeaderRow);

		try (ExcelReader excelReader = builder.build()) {
			for (Integer sheetIndex : sheetIndexs) {
				ReadSheet readSheet = FastExcelFactory.readSheet(sheetIndex - 1).build();
				excelReader.read(readSheet);
			}
		}
		// The result carries no data; the parsed rows reach the caller only through readListener.
		return BaseResult.ok();
	}

	/**
	 * 写(导出)Excel设置下拉框
	 * @param dropdownModels 设置下拉框model
	 * @return
	 */
	public ExcelUtil writeDropdown(List<DropdownModel> dropdownModels) {
		// A null list keeps the earlier setting. A non-null list replaces the whole map, so an
		// empty list clears it.
		if (null == dropdownModels) {
			return this;
		}
		dropdownMap = new HashMap<>();
		dropdownModels.forEach(item -> {
			// Model columns are 1-based and stored 0-based; when two models name the same column,
			// the later one wins.
			dropdownMap.put(item.getColumnIndex() - 1, item.getDropdownValues().toArray(new String[] {}));
		});
		return this;
	}

	/**
	 * 写(导出)Excel设置单元格允许录入内容的长度
	 * @param textLengthCheckModels model
	 * @return
	 */
	public ExcelUtil textLengthCheck(List<TextLengthCheckModel> textLengthCheckModels) {
		if (null == textLengthCheckModels) {
			return this;
		}
		textLengthCheckMap = new HashMap<>();
		textLengthCheckModels.forEach(item -> {
			textLengthCheckMap.put(item.getColumnIndex() - 1, item);
		});
		return this;
	}

	/**
	 * 写(导出)Excel设置列批注
	 * @param annotationModels model
	 * @return
	 */
	public ExcelUtil writeAnnotation(List<AnnotationModel> annotationModels) {
		if (null == annotationModels) {
			return this;
		}
		annotationModelMap = new HashMap<>();
		annotationModels.forEach(item -> {
			annotationModelMap.put(item.getColumnIndex() - 1, item);
		});
		return this;
	}

	/**
	 * 写(导出)Excel文件
	 * @param sheetName sheet名
	 * @param sheetTitle sheet内标题
	 * @param headers 表头
	 * @param values 数据集合
	 * @return
	 */
	public ExcelUtil writeExcel(String sheetName, String sheetTitle, List<String> headers, List<List<Object>> values) {
		if (StringUtil.isNull(headers)) {
			throw new NullPointerException("表头不能为空");
		}
		// Bad input throws NullPointerException instead of returning an error result. An empty
		// values list is accepted and yields a sheet with only the title, timestamp and header
		// rows.
		if (headers.isEmpty()) {
			throw new NullPointerException("表头不能为空");
		}
		if (StringUtil.isNull(values)) {
			throw new NullPointerException("内容不能为空");
		}
		if (StringUtil.isNullOrEmpty(sheetName)) {
			// Default names count sheets already queued, paged sheets included: after two queued
			// sheets the default is "Sheet3".
			sheetName = "Sheet" + (writeSheetNames.size() + 1);
		}
		if (StringUtil.isNullOrEmpty(sheetTitle)) {
			sheetTitle = "Sheet" + (writeSheetNames.size() + 1);
		}
		// Headers are copied into an Object list so they can sit among the List<List<Object>>
		// rows.
		List<Object> headerList = new ArrayList<>();
		for (String header : headers) {
			headerList.add(header);
		}
		// 集合大小
		int valuesSize = values.size();
		// 最大的行数
		int maxRows = ExcelConstants.MAX_ROWS_COUNT;
		// 拆分排序
		if (valuesSize > maxRows) {
			// 生成页数
			int sheetNum = valuesSize / maxRows;
			// This is ceiling division. With maxRows = N, 2N + 1 rows give 2 full pages plus one
			// page of 1 row, so 3 sheets.
			if (valuesSize % maxRows != 0) {
				// 页数加一
				sheetNum++;
			}
			// Every page repeats the title, timestamp and header rows, and each page is queued as
			// its own sheet.
			for (int page = 0; page < sheetNum; page++) {
				// 起始下标
				int startIndex = page * maxRows;
				// 结束下标（最后页计算出的结束位置大于数据列表的长度时缩小结束下标值）
				int endIndex = Math.min(startIndex + maxRows, valuesSize);
				// Page sheets take the base name plus a 1-based page suffix, e.g. page 0 is
				// written as page 1.
				writeSheetNames.add(sheetName + "(第" + (page + 1) + "页)");
				List<List<Object>> dataList = new ArrayList<>();
				dataList.add(Arrays.asList(sheetTitle));
				// The timestamp is taken when the sheet is queued, not when writerMerger runs.
				dataList.add(Arrays.asList("制表时间：" + DateUtils.getTime()));
				dataList.add(headerList);
				// addAll copies the element references at this point, so later changes to the list
				// structure of values do not alter the queued sheet.
				dataList.addAll(values.subList(startIndex, endIndex));
				writeDataList.add(dataList);
				// Adding to all three lists together keeps them aligned by index for writerMerger.
				writeHeaderLength.add(headers.size());
			}
		}
		else {
			// Exactly maxRows rows still fit one sheet, because the split happens only when the
			// size is strictly greater.
			List<List<Object>> dataList = new ArrayList<>();
			dataList.add(Arrays.asList(sheetTitle));
			dataList.add(Arrays.asList("制表时间：" + DateUtils.getTime()));
			dataList.add(headerList);
			dataList.addAll(values);
			writeSheetNames.add(sheetName);
			writeDataList.add(dataList);
			writeHeaderLength.add(headers.size());
		}
		return this;
	}

	/**
	 * 导出文件时, 将集合封装到对应的sheet表格中，并生成byte
	 * @return 文件byte
	 */
	public byte[] writerMerger() {
		// An IOException on closing the buffer is turned into a BusinessException; otherwise the
		// bytes are the complete workbook.
		try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
			writerMerger(os);
			return os.toByteArray();
		}
		catch (IOException ioException) {
			throw new BusinessException("excel文件导出错误[" + ioException.getLocalizedMessage() + "]");
		}
	}

	/**
	 * 导出文件时, 将集合封装到对应的sheet表格中，并生成文件到磁盘
	 * @param file 文件路径
	 */
	public void writerMerger(String file) {
		// The file is created or overwritten. Failures from opening or closing it are turned into
		// a BusinessException.
		try (OutputStream os = new FileOutputStream(file)) {
			writerMerger(os);
		}
		catch (IOException ioException) {
			throw new BusinessException("excel文件导出错误[" + ioException.getLocalizedMessage() + "]");
		}
	}

	/**
	 * 导出文件时, 将集合封装到对应的sheet表格中，并生成文件到输出流
	 * @param os 输出流
	 */
	public void writerMerger(OutputStream os) {
		// Queued state is not cleared after writing, so a second call writes the same sheets
		// again. CustomRowWriteHandler receives each sheet's own header count; the other handlers
		// share the instance-wide maps.
		try (ExcelWriter excelWriter = FastExcelFactory.write(os).build()) {
			for (int i = 0; i < writeSheetNames.size(); i++) {
				WriteSheet writeSheet = FastExcelFactory.writerSheet(writeSheetNames.get(i))
						.registerWriteHandler(new DropdownHandler(4, dropdownMap))
						.registerWriteHandler(new TextLengthCheckHandler(4, textLengthCheckMap))
						.registerWriteHandler(new HeaderAnnotationHandler(3, annotationModelMap))
						.registerWriteHandler(new LongestMatchColumnWidthStyleStrategy())
						.registerWriteHandler(new CustomRowWriteHandler(writeHeaderLength.get(i)))
						.registerWriteHandler(new HorizontalCellStyleStrategy(getHeadStyle(), getContentStyle()))
						.build();
				excelWriter.write(writeDataList.get(i), writeSheet);
			}
			excelWriter.finish();
		}
	}

	/**
	 * 自定义行写入处理器
	 */
	public class CustomRowWriteHandler implements RowWriteHandler {

		/**
		 * 表头长度
		 */
		private int headLength = 0;

		/**
		 * 初始化数据
		 * @param headLength 表头长度
		 */
		public CustomRowWriteHandler(int headLength) {
			// The value stored is the last column index to merge. For example, with 5 headers the
			// title spans columns 0 to 4. With one header (or none) there is nothing to merge.
			if (headLength <= 0) {
				this.headLength = 0;
			}
			else {
				this.headLength = headLength - 1;
			}
		}

		@Override
		public void afterRowDispose(RowWriteHandlerContext context) {
			// POI row heights are in twentieths of a point, so 500 is 25pt for every row, and the
			// title row is raised to 600, i.e. 30pt.
			Row row = context.getRow();
			row.setHeight((short) 500);
			// 合并单元格
			Sheet sheet = context.getWriteSheetHolder().getSheet();
			// Row indexes 0, 1 and 2 match the title, timestamp and header rows that writeExcel
			// places first. Data rows only get the height.
			if (context.getRowIndex() == 0) {
				// 设置标题行样式
				row.setHeight((short) 600);
				// setCellStyle belongs to the enclosing ExcelUtil, reached because this handler is
				// a non-static inner class.
				setCellStyle(row, HorizontalAlignment.CENTER, 14, true);
				// 合并标题
				if (headLength > 0) {
					// The merge spans column 0 to the last header column. With a single header no
					// range is added, since it would cover only one cell.
					sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, headLength));
				}
			}
			else if (context.getRowIndex() == 1) {
				// 设置日期行样式
				setCellStyle(row, HorizontalAlignment.RIGHT);
				// 合并日期
				if (headLength > 0) {
					sheet.addMergedRegion(new CellRangeAddress(1, 1, 0, headLength));
				}
			}
			else if (context.getRowIndex() == 2) {
				// 设置标题行样式
				setCellStyle(row, HorizontalAlignment.CENTER, 11, true);
			}
		}

		@Override
		public void afterRowDispose(WriteSheetHolder writeSheetHolder, WriteTableHolder writeTableHolder, Row row,
				Integer relativeRowIndex, Boolean isHead) {
			RowWriteHandler.super.afterRowDispose(writeSheetHolder, writeTableHolder, row, relativeRowIndex, isHead);
		}

	}

	/**
	 * 导出文件时, 将集合封装到对应的sheet表格中，并生成byte
	 * @param writeHandler 自定义处理器
	 * @return 文件byte
	 */
	public byte[] writerMerger(WriteHandler writeHandler) {
		// Same as the byte variant above, but with the caller's handler in place of
		// CustomRowWriteHandler.
		try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
			writerMerger(os, writeHandler);
			return os.toByteArray();
		}
		catch (IOException ioException) {
			throw new BusinessException("excel文件导出错误[" + ioException.getLocalizedMessage() + "]");
		}
	}

	/**
	 * 导出文件时, 将集合封装到对应的sheet表格中，并生成文件到磁盘
	 * @param file 文件路径
	 * @param writeHandler 自定义处理器
	 */
	public void writerMerger(String file, WriteHandler writeHandler) {
		try (OutputStream os = new FileOutputStream(file)) {
			writerMerger(os, writeHandler);
		}
		catch (IOException ioException) {
			throw new BusinessException("excel文件导出错误[" + ioException.getLocalizedMessage() + "]");
		}
	}

	/**
	 * 导出文件时, 将集合封装到对应的sheet表格中，并生成文件到输出流
	 * @param os 输出流
	 * @param writeHandler 自定义处理器
	 */
	public void writerMerger(OutputStream os, WriteHandler writeHandler) {
		// CustomRowWriteHandler is not registered here, so title and timestamp rows are neither
		// merged nor restyled unless writeHandler does it. The caller's handler is registered
		// last.
		try (ExcelWriter excelWriter = FastExcelFactory.write(os).build()) {
			for (int i = 0; i < writeSheetNames.size(); i++) {
				WriteSheet writeSheet = FastExcelFactory.writerSheet(writeSheetNames.get(i))
						.registerWriteHandler(new DropdownHandler(4, dropdownMap))
						.registerWriteHandler(new TextLengthCheckHandler(4, textLengthCheckMap))
						.registerWriteHandler(new HeaderAnnotationHandler(3, annotationModelMap))
						.registerWriteHandler(new LongestMatchColumnWidthStyleStrategy())
						.registerWriteHandler(new HorizontalCellStyleStrategy(getHeadStyle(), getContentStyle()))
						.registerWriteHandler(writeHandler).build();
				excelWriter.write(writeDataList.get(i), writeSheet);
			}
			excelWriter.finish();
		}
	}

	/**
	 * 读取Excel文件所有的表名
	 * @param file 文件对象
	 * @return excel所有的表名
	 */
	public List<String> sheetNames(String file) {
		try (FileInputStream is = new FileInputStream(file)) {
			return sheetNames(is);
		}
		catch (IOException ioException) {
			throw new BusinessException("excel文件读取错误[" + ioException.getLocalizedMessage() + "]");
		}
	}

	/**
	 * 读取Excel文件所有的表名
	 * @param is 文件流
	 * @return excel所有的表名
	 */
	public List<String> sheetNames(InputStream is) {
		// invoke ignores rows; doAfterAllAnalysed runs as each sheet finishes, so names are
		// appended in reading order. Every sheet is still fully parsed.
		List<String> sheetNames = new ArrayList<>();
		try (ExcelReader excelReader = FastExcelFactory.read(is).registerReadListener(new ReadListener<Object>() {
			@Override
			public void invoke(Object o, AnalysisContext analysisContext) {

			}
			@Override
			public void doAfterAllAnalysed(AnalysisContext analysisContext) {
				// 获取当前表的名字
				sheetNames.add(analysisContext.readSheetHolder().getSheetName());
			}
		}).build()) {
			excelReader.readAll();
		}
		return sheetNames;
	}

	/**
	 * 判断表头与传递表头是否相等
	 * @param headerList 解析表头
	 * @param headerTitleMap 传递表头
	 * @return 是否相等结果
	 */
	private BaseResult judgmentHeader(List<String> headerList, Map<String, String> headerTitleMap) {
		// Header and expected titles must match in count and in order. The comparison walks
		// headerTitleMap in iteration order, so the caller's map must iterate in column order, as
		// a LinkedHashMap does.
		if (headerList.isEmpty()) {
			return BaseResult.error("表格没有解析到表头，请核对表格表头");
		}
		else if (headerList.size() != headerTitleMap.size()) {
			return BaseResult.error("解析表头长度与传递的表头长度不相等");
		}
		// The message lists every expected title, e.g. "标题格式只允许[Id] [Name] 格式".
		StringBuilder builder = new StringBuilder();
		builder.append("标题格式只允许");
		for (Map.Entry<String, String> entry : headerTitleMap.entrySet()) {
			builder.append("[" + entry.getValue() + "] ");
		}
		builder.append("格式");
		Integer count = 0;
		for (Map.Entry<String, String> entry : headerTitleMap.entrySet()) {
			if (!headerList.get(count).equals(entry.getValue())) {
				return BaseResult.error(builder.toString());
			}
			count++;
		}
		return BaseResult.ok();
	}

	/**
	 * excel 标题样式
	 * @return 标题样式
	 */
	public static WriteCellStyle getHeadStyle() {
		// Builds on the base style with 16pt bold; it is passed as the head style to
		// HorizontalCellStyleStrategy.
		WriteCellStyle headWriteCellStyle = createBaseStyle();
		// 字体策略
		WriteFont headWriteFont = new WriteFont();
		headWriteFont.setFontName("宋体");
		headWriteFont.setFontHeightInPoints((short) 16);
		headWriteFont.setBold(true);

		headWriteCellStyle.setWriteFont(headWriteFont);
		return headWriteCellStyle;
	}

	/**
	 * excel 内容样式
	 * @return 内容样式
	 */
	public static WriteCellStyle getContentStyle() {
		// Content cells use the same base style with a 10pt font.
		WriteCellStyle contentWriteCellStyle = createBaseStyle();
		// 字体策略
		WriteFont contentWriteFont = new WriteFont();
		contentWriteFont.setFontHeightInPoints((short) 10);
		contentWriteFont.setFontName("宋体");
		contentWriteCellStyle.setWriteFont(contentWriteFont);
		return contentWriteCellStyle;
	}

	/**
	 * 创建基础样式
	 * @return
	 */
	private static WriteCellStyle createBaseStyle() {
		// Shared base for both styles: vertical centering, wrapping and shrink-to-fit.
		WriteCellStyle writeCellStyle = new WriteCellStyle();
		// 设置垂直居中
		writeCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
		// 设置自动换行
		writeCellStyle.setWrapped(true);
		// 设置文本缩小以适应单元格
		writeCellStyle.setShrinkToFit(true);
		return writeCellStyle;
	}

	/**
	 * 单元格样式
	 * @param row 行对象
	 */
	public void setCellStyle(Row row) {
		// Defaults to left alignment, 10pt and not bold.
		setCellStyle(row, HorizontalAlignment.LEFT, 10, false);
	}

	/**
	 * 单元格样式
	 * @param row 行对象
	 */
	public void setCellStyle(Row row, HorizontalAlignment alignment) {
		// Keeps 10pt, not bold, with only the horizontal alignment chosen by the caller.
		setCellStyle(row, alignment, 10, false);
	}

	/**
	 * 单元格样式
	 * @param row 行对象
	 */
	public void setCellStyle(Row row, HorizontalAlignment alignment, int fontSize, Boolean bold) {
		// A new CellStyle and Font are created on each call, so every restyled row adds one of
		// each to the workbook.
		Workbook workbook = row.getSheet().getWorkbook();
		CellStyle style = workbook.createCellStyle();
		// 设置居中
		style.setVerticalAlignment(VerticalAlignment.CENTER);
		style.setAlignment(alignment);
		style.setWrapText(true);
		// 字体
		Font font = workbook.createFont();
		// 加粗显示
		font.setBold(bold);
		font.setFontName("宋体");
		font.setFontHeightInPoints((short) fontSize);
		style.setFont(font);
		// 将所创建的样式装到本行的每个列中
		for (Cell cell : row) {
			cell.setCellStyle(style);
		}
	}

}
