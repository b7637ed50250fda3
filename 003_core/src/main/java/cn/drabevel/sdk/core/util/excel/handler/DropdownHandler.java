/*
 * Adds dropdown list validation to every sheet the writer creates, except the sheet named 说明文档.
 * The constructor turns a 1-based data row number into a 0-based index. afterSheetCreate combines
 * that index with the map's column indexes to build one explicit-list rule per column, running
 * from that row down to ExcelConstants.MAX_ROWS_COUNT.
 */
package cn.drabevel.sdk.core.util.excel.handler;

import cn.drabevel.sdk.core.util.excel.core.ExcelConstants;
import cn.idev.excel.write.handler.SheetWriteHandler;
import cn.idev.excel.write.metadata.holder.WriteSheetHolder;
import cn.idev.excel.write.metadata.holder.WriteWorkbookHolder;

import java.util.Map;

import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddressList;

/**
 *
 * 下拉框处理
 */
public class DropdownHandler implements SheetWriteHandler {

    /**
     * 下拉框数据
     */
    private final Map<Integer, String[]> dropdownMap;


    /**
     * 数据行
     */
    private final Integer dataRowIndex;

    public DropdownHandler(Integer dataRowIndex, Map<Integer, String[]> dropdownMap) {
        if (dataRowIndex < 1) {
            throw new IllegalArgumentException("dataRowIndex must be greater than 0");
        }
        // Stored 0-based for CellRangeAddressList; passing 2 makes each rule start at sheet row
        // index 1, just under a single header row.
        this.dataRowIndex = dataRowIndex - 1;
        this.dropdownMap = dropdownMap;
    }


    @Override
    public void afterSheetCreate(WriteWorkbookHolder writeWorkbookHolder, WriteSheetHolder writeSheetHolder) {
        Sheet sheet = writeSheetHolder.getSheet();
        String sheetName = writeSheetHolder.getSheetName();
        if ("说明文档".equals(sheetName)) {
            return;
        }
        DataValidationHelper helper = sheet.getDataValidationHelper();
        // A null map means there is nothing to add, so the sheet is left without rules.
        if (dropdownMap == null) {
            return;
        }

        // Each entry yields its own rule limited to one column; a typed value not in options is
        // rejected with a blocking error box.
        dropdownMap.forEach((colIndex, options) -> {
            //设置参与校验的单元格,合并单元格也只能设置在第一个
            CellRangeAddressList addressList = new CellRangeAddressList(dataRowIndex, ExcelConstants.MAX_ROWS_COUNT, colIndex, colIndex);
            //设置可选内容
            DataValidationConstraint constraint = helper.createExplicitListConstraint(options);
            DataValidation validation = helper.createValidation(constraint, addressList);
            // 设置错误类型
            validation.setErrorStyle(DataValidation.ErrorStyle.STOP);
            validation.setShowErrorBox(true);
            validation.createErrorBox("输入错误", "请从下拉列表中选择有效值");
            // 将校验条件设置对象中
            sheet.addValidationData(validation);
        });
    }
}
