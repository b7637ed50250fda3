/*
 * Draws images into cells whose data is a byte array while the library writes a sheet. After each
 * cell is done, afterCellDispose looks up the same row and column in values, using the row index
 * relative to the written data. Any byte array found is passed to setImage, which adds it to the
 * workbook as a JPEG picture anchored to that cell and sets the row height. Width and height are
 * multiplied by 20 for both the anchor offsets and the row height.
 */
package cn.drabevel.sdk.core.util.excel.handler;

import cn.drabevel.sdk.core.util.StringUtil;
import cn.idev.excel.metadata.Head;
import cn.idev.excel.metadata.data.WriteCellData;
import cn.idev.excel.write.handler.CellWriteHandler;
import cn.idev.excel.write.metadata.holder.WriteSheetHolder;
import cn.idev.excel.write.metadata.holder.WriteTableHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 图片导出
 */
public class ImageWriterHandler implements CellWriteHandler {

	/**
	 * 从哪一行开始写
	 */
	private final Integer dataRowIndex;

	/**
	 * 数据
	 */
	private final List<List<Object>> values;

	/**
	 * 图片宽度
	 */
	private final int width;

	/**
	 * 图片高度
	 */
	private final int height;

	public ImageWriterHandler(Integer dataRowIndex, List<List<Object>> values, int width, int height) {
		if (dataRowIndex < 1) {
			throw new IllegalArgumentException("dataRowIndex must be greater than 0");
		}
		// Unlike the validation handlers, this index is kept 1-based; the checks below subtract 1,
		// so dataRowIndex 2 accepts relative rows from 1 on.
		this.dataRowIndex = dataRowIndex;
		// A null list becomes empty, so no cell draws an image.
		this.values = StringUtil.isNull(values) ? new ArrayList<>() : values;
		this.width = width;
		this.height = height;
	}

	@Override
	public void afterCellDispose(WriteSheetHolder writeSheetHolder, WriteTableHolder writeTableHolder,
			List<WriteCellData<?>> cellDataList, Cell cell, Head head, Integer relativeRowIndex, Boolean isHead) {
		// Nothing is drawn for rows that values does not reach; the row and column are then used
		// to index values directly.
		if (values.size() > relativeRowIndex && relativeRowIndex >= dataRowIndex - 1) {
			Object data = values.get(relativeRowIndex).get(cell.getColumnIndex());
			// Any other value, including null or text, leaves the cell as written.
			if (data instanceof byte[]) {
				this.setImage(cell.getColumnIndex(), (byte[]) data, relativeRowIndex, cell, writeSheetHolder);
			}
		}
	}

	/*
	 * Sets the excel image
	 */
	void setImage(int imageColumnIndex, byte[] bytes, Integer relativeRowIndex, Cell cell,
			WriteSheetHolder writeSheetHolder) {
		if (cell.getColumnIndex() == imageColumnIndex && relativeRowIndex >= dataRowIndex - 1) {
			Workbook workbook = writeSheetHolder.getSheet().getWorkbook();
			Drawing<?> drawing = writeSheetHolder.getSheet().createDrawingPatriarch();
			int pictureIdx = workbook.addPicture(bytes, Workbook.PICTURE_TYPE_JPEG);
			ClientAnchor anchor = workbook.getCreationHelper().createClientAnchor();
			anchor.setCol1(cell.getColumnIndex());
			anchor.setRow1(cell.getRowIndex());
			anchor.setCol2(cell.getColumnIndex() + 1);
			anchor.setRow2(cell.getRowIndex() + 1);
			anchor.setDx2(width * 20);
			anchor.setDy2(height * 20);
			drawing.createPicture(anchor, pictureIdx);
			// Row height is set in twentieths of a point, so height 30 gives 600 units, a 30-point
			// row.
			cell.getRow().setHeight((short) (height * 20));
		}
	}

}
