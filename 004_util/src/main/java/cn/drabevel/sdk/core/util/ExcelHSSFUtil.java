package cn.drabevel.sdk.core.util;

import cn.drabevel.sdk.core.base.BaseResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * POI读取Excel
 * 请勿修改
 *
 */
public class ExcelHSSFUtil {


    public static final String XLS = "xls";


    /**
     * Holds the workbook shared by every read method. Each load call replaces it, so readExcel and
     * getSheetNames always work on the most recently loaded file.
     */
    private static HSSFWorkbook wb;

    /**
     * Shared default style, reassigned by createCellStyle on every write. setCellStyleWithValue
     * falls back to it when no style is passed.
     */
    private static HSSFCellStyle cellStyle;




    /**
     * 载入excel文件 and POI读取Excel文件
     *
     * @param file Excel文件
     * @throws IOException
     */
    public static void load(String file) throws IOException {

        wb = new HSSFWorkbook(new FileInputStream(file));

    }


    public static void load(InputStream in) throws IOException {
        wb = new HSSFWorkbook(in);
    }

    /**
     * 读取Excel(第一种：传入Sheet索引)
     * @param sheetIndex Sheet索引(从1开始)
     * @param firstHeaderRow 标题所在行号
     * @param firstDataRow 开始索引
     * @param headerTitleMap header和Title的映射关系
     * @return List<Map<String, String>>
     */
    public static BaseResult readExcel(Integer sheetIndex, Integer firstHeaderRow, Integer firstDataRow, Map<String, String> headerTitleMap) {
        //下标由0开始
        sheetIndex = sheetIndex -1;
        // sheetIndex is 1-based for callers and was shifted to 0-based above, so the error message
        // shows the shifted value.
        HSSFSheet sheet = sheetIndex >= 0 && sheetIndex < wb.getNumberOfSheets() ? wb.getSheetAt(sheetIndex) : null;
        if(sheet == null) {
            return BaseResult.error("Sheet【" + sheetIndex + "】表格不存在！");
        }

        return readExcel(sheet.getSheetName(), firstHeaderRow, firstDataRow, headerTitleMap);
    }




    /**
     * 获取Sheet页的名称
     *
     * @return 所有Sheet页的名称
     */
    public static List<String> getSheetNames() {

        List<String> sheetNames = new ArrayList<>();

        //获取sheet页的数量
        Integer sheets = wb.getNumberOfSheets();

        for (Integer i = 0; i < sheets; i++) {
            sheetNames.add(wb.getSheetAt(i).getSheetName());
        }
        return sheetNames;
    }


    /**
     * 功能描述：导出Excel表格
     *
     * @param filePath    ./：最近路径，/ ：根目录
     * @param fileName    文件名称
     * @param sheetName   Sheet页名称
     * @param headerNames 标题头
     * @param values      数据内容
     ***/
    public static BaseResult writeExcel(String filePath, String fileName, String sheetName, List<String> headerNames,
                                        List<List<String>> values) {
        return writeExcel(filePath, fileName, sheetName, headerNames, values, XLS);
    }

    /**
     * 功能描述：导出Excel表格返回ByteArrayInputStream
     * @param fileName    文件名称
     * @param sheetName   Sheet页名称
     * @param headerNames 标题头
     * @param values      数据内容
     ***/
    public static ByteArrayInputStream getWriteExcelByteArrayInputStream(String fileName, String sheetName, List<String> headerNames,
                                                          List<List<String>> values) throws IOException {
        byte[] bytes = getWriteExcelBytes(fileName, sheetName,headerNames,values);
        return new ByteArrayInputStream(bytes);
    }


    /**
     * 功能描述：导出Excel表格返回byte[]
     *
     * @param fileName    文件名称
     * @param sheetName   Sheet页名称
     * @param headerNames 标题头
     * @param values      数据内容
     ***/
    public static byte[] getWriteExcelBytes(String fileName, String sheetName, List<String> headerNames,
                                             List<List<String>> values) throws IOException {
        // A new local workbook is used, so the static workbook loaded for reading is left
        // untouched.
        HSSFWorkbook wb = new HSSFWorkbook();
        writeExcel(wb, fileName,sheetName, headerNames, values, 1);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        wb.write(os);
        return os.toByteArray();
    }




    /**
     * 功能描述：导出Excel表格返回BaseResult
     *
     * @param filePath    ./：最近路径，/：根目录
     * @param fileName    文件名称
     * @param sheetName   Sheet页名称
     * @param headerNames 标题头
     * @param values      数据内容
     * @param exportType  文件扩展名
     ***/
    public static BaseResult writeExcel(String filePath, String fileName, String sheetName, List<String> headerNames,
                                        List<List<String>> values, String exportType) {
        try {

            FileUtils.forceMkdir(new File(filePath));
            // The file is written as filePath/fileName.exportType. exportType changes only the
            // extension; the content is always HSSF (.xls) format.
            try (OutputStream os = new FileOutputStream(filePath + "/" + fileName + "." + exportType)) {
                writeExcel(os, fileName, sheetName, headerNames, values);
            }
            // Success carries no data. Any failure, including directory creation, is returned as
            // an error result instead of being thrown.
            return BaseResult.ok(null);
        } catch (Exception e) {
            return BaseResult.error("文件导出错误[" + e.getLocalizedMessage() + "]");
        }


    }

    public static void writeExcel(OutputStream os,String fileName, String sheetName, List<String> headerNames,
                                  List<List<String>> values) throws Exception {

        HSSFWorkbook wb = new HSSFWorkbook();
        writeExcel(wb,fileName,sheetName,headerNames,values,1);
        wb.write(os);
        os.flush();
        // The caller's stream is flushed and closed here, so it cannot be written to afterwards.
        os.close();
    }


    /**
     * 功能描述：导出Excel表格返回void，并写入到HSSFWorkbook
     *
     * @param wb          Excel HSSFWorkbook
     * @param fileName    标题
     * @param sheetName   Sheet页名称
     * @param headerNames 标题头
     * @param values      数据内容
     * @param sheetNum    Sheet页序号(从1开始)
     */
    public static void writeExcel(HSSFWorkbook wb, String fileName, String sheetName, List<String> headerNames,
                                  List<List<String>> values,Integer sheetNum) {

        //下标
        sheetNum = sheetNum - 1;

        // 创建Sheet
        HSSFSheet sheet = wb.createSheet();


        // Styles of this workbook only: a local default for the data cells, and the title and
        // the headers each get their own, so their font sizes stay their own.
        HSSFCellStyle cellStyle = createCellStyle(wb);

        //设置默认行高
        sheet.setDefaultRowHeightInPoints(13);

        //设置Sheet
        wb.setSheetName(sheetNum, sheetName);

        // Layout: row 0 holds the title, row 1 the creation time, row 2 the headers, and data
        // starts at row 3.
        Integer rows = 0;
        HSSFRow row = sheet.createRow(rows);
        setRowHeight(row, 30);
        HSSFCell cell = row.createCell(0);

        setCellStyleWithValue(wb, cell, createCellStyle(wb), 16, fileName);
        // The title is merged across as many columns as there are headers.
        setMergedRegion(sheet, 0, 0, 0, headerNames.size() - 1);

        rows = 1;
        row = sheet.createRow(rows);
        setRowHeight(row);
        cell = row.createCell(0);
        //内容区域是和当前日期有关系的，就不要使用缓存的数据了。需要重新设置一个。
        HSSFCellStyle timeStyle = wb.createCellStyle();
        timeStyle.setAlignment(HorizontalAlignment.RIGHT);
        timeStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        setCellStyleWithValue(wb, cell, timeStyle, 10, "制表时间:" + DateUtils.getDate());
        setMergedRegion(sheet, 1, 1, 0, headerNames.size() - 1);

        rows = 2;
        row = sheet.createRow(rows);
        setRowHeight(row);
        HSSFCellStyle headerStyle = createCellStyle(wb);
        for (Integer i = 0; i < headerNames.size(); i++) {
            cell = row.createCell(i);
            setCellStyleWithValue(wb, cell, headerStyle, 11, headerNames.get(i));
        }

        // 写入实体数据
        for (int k = 0; k < values.size(); k++) {
            // 创建行
            row = sheet.createRow(k + 3);
            // Data rows may differ in length. Each row writes only as many cells as its own list
            // holds.
            setRowHeight(row);
            List<String> colValue = values.get(k);
            for (Integer j = 0; j < colValue.size(); j++) {
                // 创建值单元格并设置列级别样式
                cell = row.createCell(j);
                setCellStyleWithValue(wb, cell, cellStyle, 10, colValue.get(j));
            }
        }

        // 设置默认行高
        sheet.setDefaultRowHeight((short) 400);

        // 自动调整列宽
        for (int k = 0; k <= row.getLastCellNum(); k++) {
            sheet.autoSizeColumn(k);
        }
    }



    /**
     * 功能描述：读excel中某个单元格内容方法
     *
     * @param row     第几行
     * @param cellNum 第几列
     * @return 返回单元格内容
     ****/
    private static String getCellValue(HSSFRow row, int cellNum) {
        String cellValue = "";
        HSSFCell cell = row == null ? null : row.getCell(cellNum);
        try {
            // A missing row or cell throws NullPointerException here or below, and it is caught
            // to give "". Date-formatted numbers become yyyy-MM-dd text.
            if (DateUtil.isCellDateFormatted(cell)) {
                double d = cell.getNumericCellValue();
                Date date = DateUtil.getJavaDate(d);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                cellValue = sdf.format(date);
            } else {
                cell.setCellType(CellType.STRING);
                if (cell.getCellType() == CellType.STRING) {
                    cellValue = cell.getStringCellValue();
                } else if (cell.getCellType() == CellType.NUMERIC) {
                    cellValue = String.valueOf((int) cell.getNumericCellValue());
                }
            }
        } catch (IllegalStateException e) {
            // Reached when reading a cell as a date fails. The value is forced to text instead.
            cell.setCellType(CellType.STRING);
            if (cell.getCellType() == CellType.STRING) {
                cellValue = cell.getStringCellValue();
            } else if (cell.getCellType() == CellType.NUMERIC) {
                cellValue = String.valueOf((int) cell.getNumericCellValue());
            }
        } catch (NullPointerException e) {
            cellValue = "";
        }
        return cellValue;
    }

    /**
     * 读取Excel
     *
     * @param sheetName                Sheet页名称
     * @param firstHeaderRow 标题所在行号
     * @param firstDataRow             开始索引
     * @param headerTitleMap           header和Title的映射关系
     * @return List<Map < String, String>>
     */
    public static BaseResult readExcel(String sheetName, Integer firstHeaderRow, Integer firstDataRow, Map<String, String> headerTitleMap) {

        HSSFSheet sheet = wb.getSheet(sheetName);

        if (sheet == null) {
            return BaseResult.error("【" + sheetName + "】表格不存在！");
        }

        // 判断是否是约定的解析格式
        HSSFRow headerRow = sheet.getRow(firstHeaderRow);
        boolean judgment = judgmentHeader(headerRow, headerTitleMap);
        if (judgment) {
            // 总行数
            int rowLength = sheet.getPhysicalNumberOfRows();
            List<Map<String, String>> dataList = new ArrayList<>();
            // The row count comes from the physically present rows, read from firstDataRow on. For
            // example, 10 physical rows with firstDataRow 2 read rows 2 to 9. A count of zero or
            // less gives an empty list.
            for (Integer i = 0; i < rowLength - firstDataRow; i++) {
                // 获得第i行对象
                HSSFRow row = sheet.getRow(i + firstDataRow);
                Integer column = 0;
                // 获得每个表头的下标，并记录信息
                Map<String, String> dataMap = new HashMap<>(2);
                for (Map.Entry<String, String> entry : headerTitleMap.entrySet()) {
                    // Column n is read for the n-th map entry, so the column order follows the
                    // map's iteration order. The same order is used by judgmentHeader.
                    dataMap.put(entry.getKey(), getCellValue(row, column++));
                }
                dataList.add(dataMap);
            }
            return BaseResult.ok(dataList);
        } else {
            StringBuilder builder = new StringBuilder();
            // firstHeaderRow is 0-based, so it is shown plus one as a 1-based row number.
            builder.append(sheetName + "第" + (firstHeaderRow+1) + "行标题格式只允许");
            for (Map.Entry<String, String> entry : headerTitleMap.entrySet()) {
                builder.append("[" + entry.getValue() + "] ");
            }
            builder.append("格式");
            return BaseResult.error(builder.toString());
        }

    }

    /**
     * 判断标题格式是否符合预定格式
     *
     * @param headerRow      标题对象
     * @param headerTitleMap header和Title的映射关系
     * @return true/false
     */
    private static boolean judgmentHeader(HSSFRow headerRow, Map<String, String> headerTitleMap) {
        boolean flag = true;
        Integer column = 0;
        for (Map.Entry<String, String> entry : headerTitleMap.entrySet()) {
            String cellValue = getCellValue(headerRow, column++);
            // Header cells are compared with the map values, not its keys. The first mismatch ends
            // the check with false.
            if (!cellValue.equals(entry.getValue())) {
                flag = false;
                break;
            }
        }
        return flag;
    }







    /**
     * 功能描述：使用三位加逗号模式
     *
     * @param value 数值
     * @return 格式化后的字符串
     */
    private static String getCommaFormat(BigDecimal value) {
        // equals on BigDecimal is scale-sensitive, so only a value with scale 0 returns "00.00".
        // 0.00 goes through the pattern instead.
        if (value.equals(BigDecimal.ZERO)) {
            return "00.00";
        }
        // Groups thousands and keeps two decimals. For example, 1234567.8 becomes "1,234,567.80".
        return getFormat(",###.00", value);
    }

    /**
     * 功能描述：按指定格式格式化数值
     *
     * @param style 格式
     * @param value 数值
     * @return 格式化后的字符串
     */
    private static String getFormat(String style, BigDecimal value) {
        DecimalFormat df = new DecimalFormat();
        df.applyPattern(style);
        // The value is converted to double before formatting, so digits beyond double precision
        // are lost.
        return df.format(value.doubleValue());
    }

    public static void setMergedRegion(HSSFSheet sheet, int firstRow,
                                       int lastRow, int firstCol, int lastCol) {
        CellRangeAddress mergeRegion = new CellRangeAddress(firstRow,
                lastRow, firstCol, lastCol);
        // A single cell has nothing to merge, and POI refuses such a region.
        if (mergeRegion.getNumberOfCells() > 1) {
            sheet.addMergedRegion(mergeRegion);
        }
    }

    public static void setRowHeight(HSSFRow row) {
        setRowHeight(row, 25);
    }

    public static void setRowHeight(HSSFRow row, int height) {
        // Row height is set in twentieths of a point. For example, 25 points gives 500 and 30
        // points gives 600.
        row.setHeight((short) (height * 20));
    }

    public static HSSFCellStyle createCellStyle(HSSFWorkbook wb) {
        cellStyle = wb.createCellStyle();
        cellStyle.setAlignment(HorizontalAlignment.CENTER);
        cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        return cellStyle;
    }


    /**
     * Uses the shared style with a 10-point font.
     */
    public static Cell setCellStyleWithValue(HSSFWorkbook wb, Cell cell,
                                             String value) {
        return setCellStyleWithValue(wb, cell, 10, value);
    }

    public static Cell setCellStyleWithValue(HSSFWorkbook wb, Cell cell,
                                             int fontSize, String value) {
        return setCellStyleWithValue(wb, cell, null, fontSize, value);
    }

    public static Cell setCellStyleWithValue(HSSFWorkbook wb, Cell cell,
                                             HSSFCellStyle style, int fontSize, String value) {
        HSSFCellStyle cellStyleToSet = style == null ? cellStyle : style;
        cell.setCellValue(value);
        HSSFFont font = wb.createFont();
        font.setFontName("宋体");
        font.setFontHeightInPoints((short) fontSize);
        // The font is set on the style object, not the cell. Every cell sharing this style takes
        // the font size from the last call made with it, so writeExcel gives the title and the
        // headers styles of their own.
        cellStyleToSet.setFont(font);
        cell.setCellStyle(cellStyleToSet);
        return cell;
    }


    /**
     * Writes a two-row sample sheet to ./2.xls in the working directory.
     */
    public static void main(String[] args) throws Exception {
        List<String> headerTitles = new ArrayList<>();
        headerTitles.add("序号");
        headerTitles.add("专职律师身份");
        headerTitles.add("性别");
        headerTitles.add("执业类别");
        List<List<String>> values = new ArrayList<>();
        int len = 2;
        for (Integer i=0; i < len; i++) {
            List<String> rowValues = new ArrayList<>();
            rowValues.add(String.valueOf(i));
            rowValues.add("000000200001010000");
            rowValues.add("633180341827878912");
            rowValues.add("3123");
            values.add(rowValues);
        }
        FileOutputStream os = new FileOutputStream("./2.xls");
        writeExcel(os, "demo", "demo", headerTitles, values);
    }

}
