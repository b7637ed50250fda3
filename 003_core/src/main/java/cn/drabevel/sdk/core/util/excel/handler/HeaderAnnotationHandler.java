/*
 * Adds comments to header cells as the library writes them. After each cell is finished, the
 * handler checks that the cell sits on the configured header row of a sheet other than 说明文档. It
 * then looks up the cell's column in the map and attaches that entry's content as a cell comment.
 * Header cells whose column has no map key get no comment.
 */
package cn.drabevel.sdk.core.util.excel.handler;

import cn.drabevel.sdk.core.util.excel.model.AnnotationModel;
import cn.idev.excel.metadata.Head;
import cn.idev.excel.metadata.data.WriteCellData;
import cn.idev.excel.write.handler.CellWriteHandler;
import cn.idev.excel.write.metadata.holder.WriteSheetHolder;
import cn.idev.excel.write.metadata.holder.WriteTableHolder;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 表头批注
 */
public class HeaderAnnotationHandler implements CellWriteHandler {
	/**
	 * 批注数据
	 */
	private final Map<Integer, AnnotationModel> annotationModelMap;

	/**
	 * 表头所在的那一行
	 */
	private final Integer headerRowIndex;

	/**
	 * headerRowIndex is 1-based and must be at least 1; stored 0-based, so 1 matches the sheet's
	 * row 0.
	 */
	public HeaderAnnotationHandler(Integer headerRowIndex, Map<Integer, AnnotationModel> annotationModelMap) {
		if (headerRowIndex < 1) {
			throw new IllegalArgumentException("dataRowIndex must be greater than 0");
		}
		this.headerRowIndex = headerRowIndex - 1;
		this.annotationModelMap = annotationModelMap;
	}

	@Override
	public void afterCellDispose(WriteSheetHolder writeSheetHolder, WriteTableHolder writeTableHolder,
			List<WriteCellData<?>> cellDataList, Cell cell, Head head, Integer relativeRowIndex, Boolean isHead) {
		// A null map turns the handler off; checking it first skips all sheet work for every cell.
		if (annotationModelMap == null) {
			return;
		}
		// Only cells on the header row (the sheet's own row number) get comments; every other row
		// returns here.
		if (cell.getRowIndex() != headerRowIndex) {
			return;
		}
		Workbook workbook = writeSheetHolder.getSheet().getWorkbook();
		Sheet sheet = writeSheetHolder.getSheet();
		String sheetName = writeSheetHolder.getSheetName();
		if ("说明文档".equals(sheetName)) {
			return;
		}
		// The comment shape has to be created through the sheet's drawing.
		Drawing drawing = sheet.createDrawingPatriarch();
		CreationHelper factory = workbook.getCreationHelper();
		Row row = cell.getRow();
		// The whole map is scanned for each header cell; map keys are unique, so a cell gets at
		// most one comment.
		annotationModelMap.forEach((colIndex, annotationModel) -> {
			if (colIndex == cell.getColumnIndex()) {
				// The anchor spans one column and one row starting at the cell, which sizes the
				// comment box; for example, column 3 of row 0 gives columns 3 to 4 and rows 0 to
				// 1.
				ClientAnchor anchor = factory.createClientAnchor();
				anchor.setCol1(cell.getColumnIndex());
				anchor.setCol2(cell.getColumnIndex() + 1);
				anchor.setRow1(row.getRowNum());
				anchor.setRow2(row.getRowNum() + 1);
				Comment comment = drawing.createCellComment(anchor);
				RichTextString commentText = factory.createRichTextString(annotationModel.getContent());
				comment.setString(commentText);
				cell.setCellComment(comment);
			}
		});
	}

}
