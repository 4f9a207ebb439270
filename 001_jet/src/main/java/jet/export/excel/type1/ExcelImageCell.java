/*
 * Describes an image laid over a block of cells. Each edge is given as a cell index plus an offset
 * within that cell, kept in one ImageLocInfo for columns and one for rows. Each constructor
 * derives the row and column span passed to ExcelCell from these edges. compareTo orders images by
 * start row, end row, start column, then end column.
 */
package jet.export.excel.type1;

import jet.export.excel.ExcelToolkit;

public class ExcelImageCell extends ExcelCell {
	private ImageLocInfo colInfo;
	private ImageLocInfo rowInfo;

	public ExcelImageCell(int topLeftRow, int topLeftCol, Object cs) {
		super(topLeftRow, topLeftCol, cs);
		// With only a top-left cell, the image ends at the start of the next row and column, with
		// every offset zero.
		colInfo = new ImageLocInfo(topLeftCol, 0, topLeftCol + 1, 0);
		rowInfo = new ImageLocInfo(topLeftRow, 0, topLeftRow + 1, 0);
	}

	public ExcelImageCell(int leftCol, int leftColOffset, int rightCol, int rightColOffset, int topRow, int topRowOffset, int bottomRow,
			int bottomRowOffset, Object cs) {
		// Spans count both end cells, e.g. rows 3 to 5 give a row span of 3.
		super(topRow, leftCol, bottomRow - topRow + 1, rightCol - leftCol + 1, cs);
		colInfo = new ImageLocInfo(leftCol, leftColOffset, rightCol, rightColOffset);
		rowInfo = new ImageLocInfo(topRow, topRowOffset, bottomRow, bottomRowOffset);
	}

	public ExcelImageCell(ImageLocInfo colInfo2, ImageLocInfo rowInfo2, Object source) {
		super(rowInfo2.getStartCell(), colInfo2.getStartCell(), rowInfo2.getEndCell() - rowInfo2.getStartCell() + 1, colInfo2.getEndCell()
				- colInfo2.getStartCell() + 1, source);
		colInfo = colInfo2;
		rowInfo = rowInfo2;
	}

	public int getStartColOffset() {
		return colInfo.getStartOffset();
	}

	public int getEndColOffset() {
		return colInfo.getEndOffset();
	}

	public int getStartRowOffset() {
		return rowInfo.getStartOffset();
	}

	public int getEndRowOffset() {
		return rowInfo.getEndOffset();
	}

	public int getStartCol() {
		return colInfo.getStartCell();
	}

	public int getEndCol() {
		return colInfo.getEndCell();
	}

	public int getStartRow() {
		return rowInfo.getStartCell();
	}

	public int getEndRow() {
		return rowInfo.getEndCell();
	}
	
	/**
	 * Each edge is compared as the key ExcelToolkit.createKey builds from its cell and offset, and
	 * the first edge that differs decides. Any object that is not an ExcelImageCell makes this
	 * return 1.
	 */
	public int compareTo(Object obj) {
		if (obj instanceof ExcelImageCell) {
			ExcelImageCell cell = (ExcelImageCell) obj;
			//compare start row
			int res = compareKeys(rowInfo.getStartCell(), rowInfo.getStartOffset(),
					cell.rowInfo.getStartCell(), cell.rowInfo.getStartOffset());
			if (res != 0) 
				return res;
			//compare end row
			res = compareKeys(rowInfo.getEndCell(), rowInfo.getEndOffset(),
				cell.rowInfo.getEndCell(), cell.rowInfo.getEndOffset());
			if (res != 0) 
				return res;
			//compare start col
			res = compareKeys(colInfo.getStartCell(), colInfo.getStartOffset(),
					cell.colInfo.getStartCell(), cell.colInfo.getStartOffset());
			if (res != 0) 
				return res;
			else 
				return compareKeys(colInfo.getEndCell(), colInfo.getEndOffset(),
						cell.colInfo.getEndCell(), cell.colInfo.getEndOffset());
		}
		else 
			return 1;
	}
	
	/**
	 * Returns 1, -1 or 0 by comparing the two packed keys directly.
	 */
	private int compareKeys(int cell1, int celloffset1, int cell2, int celloffset2) {
		long key1 = ExcelToolkit.createKey(cell1, celloffset1);
		long key2 = ExcelToolkit.createKey(cell2, celloffset2);
		if (key1 > key2)
			return 1;
		else if (key1 < key2)
			return -1;
		else 
			return 0;
	}
}
