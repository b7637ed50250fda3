/*
 * Adds text-length validation to every sheet written except 说明文档. Each map entry, keyed by column
 * index, becomes a BETWEEN rule on that column running from the data row down to
 * ExcelConstants.MAX_ROWS_COUNT. The rule's error box shows either the entry's own message or one
 * built from its minimum and maximum lengths.
 */
package cn.drabevel.sdk.core.util.excel.handler;

import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.core.util.excel.core.ExcelConstants;
import cn.drabevel.sdk.core.util.excel.model.TextLengthCheckModel;
import cn.idev.excel.write.handler.SheetWriteHandler;
import cn.idev.excel.write.metadata.holder.WriteSheetHolder;
import cn.idev.excel.write.metadata.holder.WriteWorkbookHolder;

import java.util.Map;

import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationConstraint.OperatorType;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddressList;

/**
 *
 * 文本长度校验
 */
public class TextLengthCheckHandler implements SheetWriteHandler {

    /**
     * 文本长度校验数据
     */
    private final Map<Integer, TextLengthCheckModel> textLengthCheckMap;

    /**
     * 数据行
     */
    private final Integer dataRowIndex;

    public TextLengthCheckHandler(Integer dataRowIndex, Map<Integer, TextLengthCheckModel> textLengthCheckMap) {
        if (dataRowIndex < 1) {
            throw new IllegalArgumentException("dataRowIndex must be greater than 0");
        }
        // Converted to the 0-based index CellRangeAddressList needs; passing 3 starts each rule at
        // sheet row index 2.
        this.dataRowIndex = dataRowIndex - 1;
        this.textLengthCheckMap = textLengthCheckMap;
    }

    @Override
    public void afterSheetCreate(WriteWorkbookHolder writeWorkbookHolder, WriteSheetHolder writeSheetHolder) {
        // A null map means no rules are added to any sheet.
        if (textLengthCheckMap == null) {
            return;
        }
        Sheet sheet = writeSheetHolder.getSheet();
        String sheetName = writeSheetHolder.getSheetName();
        if ("说明文档".equals(sheetName)) {
            return;
        }
        DataValidationHelper helper = sheet.getDataValidationHelper();
        textLengthCheckMap.forEach((colIndex, textLengthCheck) -> {
            int minLength = textLengthCheck.getMinLength();
            int maxLength = textLengthCheck.getMaxLength();
            // BETWEEN accepts lengths from minLength to maxLength inclusive.
            DataValidationConstraint constraint = helper.createTextLengthConstraint(OperatorType.BETWEEN, String.valueOf(minLength), String.valueOf(maxLength));
            CellRangeAddressList addressList = new CellRangeAddressList(dataRowIndex, ExcelConstants.MAX_ROWS_COUNT, colIndex, colIndex);
            DataValidation validation = helper.createValidation(constraint, addressList);
            String errorMsg = textLengthCheck.getErrorMsg();
            // A null or empty message is replaced by a default; a custom message is used as given.
            if (StringUtil.isNullOrEmpty(errorMsg)) {
                // Equal bounds are tested first, so 0 and 0 gives the exact-length message rather
                // than the cannot-exceed one; 0 and 50 gives the cannot-exceed message, and 2 and
                // 10 the between message.
                if (minLength == maxLength) {
                    errorMsg = String.format("输入内容长度必须为%s", maxLength);
                } else if (minLength == 0) {
                    errorMsg = String.format("输入内容长度不能超过%s", maxLength);
                } else {
                    errorMsg = String.format("输入内容长度必须介于%s和%s之间", minLength, maxLength);
                }

            }
            validation.createErrorBox("输入错误", errorMsg);
            // The error box has to be turned on for the message to appear when input breaks the
            // rule.
            validation.setShowErrorBox(true);
            sheet.addValidationData(validation);

        });
    }
}
